// Stand-in for the v1_8_R2 server's PacketPlayOutNamedEntitySpawn.
package net.minecraft.server.v1_8_R2;

import net.minecraft.server.StandInPackets;

public class PacketPlayOutNamedEntitySpawn extends StandInPackets.Spawn implements Packet {

    /**
     * The server's version takes EntityHuman.
     */
    public PacketPlayOutNamedEntitySpawn(EntityPlayer entity) {
        super(entity);
    }
}
