// Stand-in for the v1_10_R1 server's Packet.
package net.minecraft.server.v1_10_R1;

public interface Packet {
}
