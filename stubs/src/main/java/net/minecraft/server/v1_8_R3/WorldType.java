// Stand-in for the v1_8_R3 server's WorldType.
package net.minecraft.server.v1_8_R3;

public enum WorldType {
    NORMAL
}
