// Stand-in for the v1_10_R1 server's PacketPlayOutEntityDestroy.
package net.minecraft.server.v1_10_R1;

import net.minecraft.server.StandInPackets;

public class PacketPlayOutEntityDestroy extends StandInPackets.Destroy implements Packet {

    public PacketPlayOutEntityDestroy(int[] ids) {
        super(ids);
    }
}
