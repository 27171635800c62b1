// Stand-in for the CraftServer of a version the plugin has no wrapper for (1.7.10's v1_7_R4): its
// players are those of v1_8_R1.
package org.bukkit.craftbukkit.v1_7_R4;

public class CraftServer extends org.bukkit.craftbukkit.v1_8_R1.CraftServer {
}
