// Stand-in for the v1_10_R1 server's WorldType.
package net.minecraft.server.v1_10_R1;

public enum WorldType {
    NORMAL
}
