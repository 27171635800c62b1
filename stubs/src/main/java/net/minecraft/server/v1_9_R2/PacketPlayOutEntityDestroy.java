// Stand-in for the v1_9_R2 server's PacketPlayOutEntityDestroy.
package net.minecraft.server.v1_9_R2;

import net.minecraft.server.StandInPackets;

public class PacketPlayOutEntityDestroy extends StandInPackets.Destroy implements Packet {

    public PacketPlayOutEntityDestroy(int[] ids) {
        super(ids);
    }
}
