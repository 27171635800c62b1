// Stand-in for the v1_9_R1 server's EnumDifficulty.
package net.minecraft.server.v1_9_R1;

public enum EnumDifficulty {
    PEACEFUL, EASY, NORMAL, HARD;

    public static EnumDifficulty getById(int id) {
        return values()[id];
    }
}
