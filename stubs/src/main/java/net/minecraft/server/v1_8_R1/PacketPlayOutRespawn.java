// Stand-in for the v1_8_R1 server's PacketPlayOutRespawn.
package net.minecraft.server.v1_8_R1;

import net.minecraft.server.StandInPackets;

public class PacketPlayOutRespawn extends StandInPackets.Respawn implements Packet {

    public PacketPlayOutRespawn(int dimension, EnumDifficulty difficulty, WorldType worldType, EnumGamemode gameMode) {
        super(dimension, difficulty, worldType, gameMode);
    }
}
