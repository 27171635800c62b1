package de.dalvatro.ztag.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.io.IOException;
import java.util.UUID;

/**
 * Fetches a Minecraft account's profile with its signed properties, such as "textures", from
 * Mojang's session server or from the address that the system property ztag.sessionserver names.
 */
public class GameProfileBuilder {

    /**
     * Null when there is no such account.
     */
    public static GameProfile fetch(UUID uuid) throws IOException {
        JsonObject json = UUIDFetcher.get(System.getProperty("ztag.sessionserver", "https://sessionserver.mojang.com")
                + "/session/minecraft/profile/" + uuid.toString().replace("-", "") + "?unsigned=false");
        if (json == null)
            return null;
        GameProfile profile = new GameProfile(UUIDFetcher.fromHex(json.get("id").getAsString()), json.get("name").getAsString());
        if (json.has("properties")) {
            for (JsonElement element : json.getAsJsonArray("properties")) {
                JsonObject property = element.getAsJsonObject();
                String name = property.get("name").getAsString();
                String signature = property.has("signature") ? property.get("signature").getAsString() : null;
                profile.getProperties().put(name, new Property(name, property.get("value").getAsString(), signature));
            }
        }
        return profile;
    }
}
