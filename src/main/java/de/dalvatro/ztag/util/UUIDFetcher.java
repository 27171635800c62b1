package de.dalvatro.ztag.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Looks up a Minecraft account's UUID by its name, at Mojang's API or at the address that the
 * system property ztag.api names.
 */
public class UUIDFetcher {

    /**
     * Null when there is no such account.
     */
    public static UUID getUUID(String name) throws IOException {
        JsonObject account = get(System.getProperty("ztag.api", "https://api.mojang.com") + "/users/profiles/minecraft/" + name);
        return account == null ? null : fromHex(account.get("id").getAsString());
    }

    /**
     * The JSON object at address, or null when it answers 204 or 404.
     */
    static JsonObject get(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        int status = connection.getResponseCode();
        if (status == 204 || status == 404)
            return null;
        if (status != 200)
            throw new IOException(address + " answered " + status);
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    /**
     * Mojang writes UUIDs as 32 hex digits without dashes.
     */
    static UUID fromHex(String id) {
        return UUID.fromString(id.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));
    }
}
