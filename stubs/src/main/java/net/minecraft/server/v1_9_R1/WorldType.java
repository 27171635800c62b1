// Stand-in for the v1_9_R1 server's WorldType.
package net.minecraft.server.v1_9_R1;

public enum WorldType {
    NORMAL
}
