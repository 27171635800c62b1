// Stand-in for the Bukkit API's GameMode.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    /** The id the server's EnumGamemode.getById takes. */
    public int getValue() {
        return ordinal();
    }
}
