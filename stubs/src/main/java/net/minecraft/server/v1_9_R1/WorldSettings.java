// Stand-in for the v1_9_R1 server's WorldSettings.
package net.minecraft.server.v1_9_R1;

public class WorldSettings {

    public enum EnumGamemode {
        SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

        public static EnumGamemode getById(int id) {
            return values()[id];
        }
    }
}
