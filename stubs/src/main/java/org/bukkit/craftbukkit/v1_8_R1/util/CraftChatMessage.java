// Stand-in for the v1_8_R1 CraftBukkit CraftChatMessage.
package org.bukkit.craftbukkit.v1_8_R1.util;

import net.minecraft.server.IChatBaseComponent;

public final class CraftChatMessage {

    public static IChatBaseComponent[] fromString(String message) {
        // Always returns one component with the raw text, while CraftBukkit parses colour codes
        // and splits lines into several components.
        return new IChatBaseComponent[] { new IChatBaseComponent(message) };
    }
}
