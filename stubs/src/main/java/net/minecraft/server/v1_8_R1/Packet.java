// Stand-in for the v1_8_R1 server's Packet.
package net.minecraft.server.v1_8_R1;

public interface Packet {
}
