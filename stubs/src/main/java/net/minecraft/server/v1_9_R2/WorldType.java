// Stand-in for the v1_9_R2 server's WorldType.
package net.minecraft.server.v1_9_R2;

public enum WorldType {
    NORMAL
}
