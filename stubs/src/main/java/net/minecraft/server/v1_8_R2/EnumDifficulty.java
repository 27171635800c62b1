// Stand-in for the v1_8_R2 server's EnumDifficulty.
package net.minecraft.server.v1_8_R2;

public enum EnumDifficulty {
    PEACEFUL, EASY, NORMAL, HARD;

    public static EnumDifficulty getById(int id) {
        return values()[id];
    }
}
