// Stand-in for the v1_8_R1 server's EnumGamemode.
package net.minecraft.server.v1_8_R1;

public enum EnumGamemode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public static EnumGamemode getById(int id) {
        return values()[id];
    }
}
