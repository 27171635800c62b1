// Stand-in for the Bukkit API's Difficulty.
package org.bukkit;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD;

    /** The id the server's EnumDifficulty.getById takes. */
    public int getValue() {
        return ordinal();
    }
}
