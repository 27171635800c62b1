// Stand-in for a server's packets: the content the versions' packets share, shown as the client
// would read it.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

public class StandInPackets {

    public static class Destroy {

        private final int[] ids;

        protected Destroy(int[] ids) {
            this.ids = ids;
        }

        @Override
        public String toString() {
            return "EntityDestroy " + Arrays.toString(ids);
        }
    }

    public static class Spawn {

        /**
         * Holds the entity itself and no position, where a server's spawn packet copies the
         * entity's id, UUID and position when it is built.
         */
        private final StandInEntity<?> entity;

        protected Spawn(StandInEntity<?> entity) {
            this.entity = entity;
        }

        @Override
        public String toString() {
            return "NamedEntitySpawn " + entity.getId() + " " + entity.getUniqueID();
        }
    }

    public static class Respawn {

        private final String content;

        protected Respawn(int dimension, Enum<?> difficulty, Enum<?> worldType, Enum<?> gameMode) {
            content = "dimension=" + dimension + " difficulty=" + difficulty + " type=" + worldType + " gamemode=" + gameMode;
        }

        @Override
        public String toString() {
            return "Respawn " + content;
        }
    }

    /** The player-info packet; each version declares its own action `a` and entries `b`. */
    public static class PlayerInfo {

        public class PlayerInfoData extends InfoEntry {

            public PlayerInfoData(GameProfile profile, int ping, Enum<?> gameMode, IChatBaseComponent displayName) {
                super(profile, ping, gameMode, displayName);
            }
        }
    }

    /** An entry of the player-info packet. */
    public static class InfoEntry {

        private final GameProfile profile;
        private final int ping;
        private final Enum<?> gameMode;
        private final IChatBaseComponent displayName;

        protected InfoEntry(GameProfile profile, int ping, Enum<?> gameMode, IChatBaseComponent displayName) {
            this.profile = profile;
            this.ping = ping;
            this.gameMode = gameMode;
            this.displayName = displayName;
        }

        /** The skin address in the textures, which the client decodes to fetch the skin. */
        @Override
        public String toString() {
            String skin = null;
            synchronized (profile.getProperties()) {
                for (Property textures : profile.getProperties().get("textures")) {
                    // Decodes the textures value only to print the skin address; a server's entry
                    // carries it encoded for the client. With several textures properties the last
                    // one wins, and with none skin prints null.
                    String json = new String(Base64.getDecoder().decode(textures.getValue()), StandardCharsets.UTF_8);
                    JsonObject decoded = new JsonParser().parse(json).getAsJsonObject();
                    skin = decoded.getAsJsonObject("textures").getAsJsonObject("SKIN").get("url").getAsString();
                }
            }
            return profile.getName() + " " + profile.getId() + " skin=" + skin + " gamemode=" + gameMode + " ping=" + ping + " display=" + displayName;
        }
    }
}
