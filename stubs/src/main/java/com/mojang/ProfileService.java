// Stand-in for Mojang's profile service, which can't be reached here: an HTTP server on a loopback
// port that answers the name-to-UUID and profile lookups from the accounts in stubs/accounts.txt
// (name, UUID and skin address, one account a line), signing the textures with a key of its own.
package com.mojang;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class ProfileService {

    private static HttpServer running;
    /** Each account as {name, id in 32 hex digits, skin address}, by lower-case name and by id. */
    private static final Map<String, String[]> accounts = new HashMap<String, String[]>();

    /** Starts the service once and points the plugin's lookups at it. */
    public static synchronized void start() throws IOException, GeneralSecurityException {
        if (running != null)
            return;
        for (String line : Files.readAllLines(Paths.get("stubs", "accounts.txt"), StandardCharsets.UTF_8)) {
            String[] account = line.trim().split("\\s+");
            account[1] = account[1].replace("-", "");
            accounts.put(account[0].toLowerCase(), account);
            accounts.put(account[1], account);
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        final KeyPair key = generator.generateKeyPair();
        running = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        running.createContext("/users/profiles/minecraft/", exchange -> answer(exchange, false, key));
        running.createContext("/session/minecraft/profile/", exchange -> answer(exchange, true, key));
        running.start();
        String address = "http://" + running.getAddress().getHostString() + ":" + running.getAddress().getPort();
        System.setProperty("ztag.api", address);
        System.setProperty("ztag.sessionserver", address);
    }

    /** Answers the account named at the end of the path, by id for a profile, else by name. */
    private static void answer(HttpExchange exchange, boolean profile, KeyPair key) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String named = path.substring(path.lastIndexOf('/') + 1);
        String[] account = accounts.get(profile ? named : named.toLowerCase());
        if (account == null) {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", account[1]);
        answer.addProperty("name", account[0]);
        if (profile) {
            JsonObject textures = new JsonObject();
            textures.addProperty("name", "textures");
            textures.addProperty("value", textures(account));
            if ("unsigned=false".equals(exchange.getRequestURI().getQuery()))
                textures.addProperty("signature", sign(key, textures.get("value").getAsString()));
            JsonArray properties = new JsonArray();
            properties.add(textures);
            answer.add("properties", properties);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        exchange.close();
    }

    /** Base64 of the JSON a client reads the skin address from. */
    private static String textures(String[] account) {
        JsonObject skin = new JsonObject();
        skin.addProperty("url", account[2]);
        JsonObject textures = new JsonObject();
        textures.add("SKIN", skin);
        JsonObject value = new JsonObject();
        value.addProperty("timestamp", System.currentTimeMillis());
        value.addProperty("profileId", account[1]);
        value.addProperty("profileName", account[0]);
        value.add("textures", textures);
        return Base64.getEncoder().encodeToString(value.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String sign(KeyPair key, String value) throws IOException {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key.getPrivate());
            signature.update(value.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (GeneralSecurityException ex) {
            throw new IOException(ex);
        }
    }
}
