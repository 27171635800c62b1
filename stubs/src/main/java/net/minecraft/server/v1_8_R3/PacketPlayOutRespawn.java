// Stand-in for the v1_8_R3 server's PacketPlayOutRespawn.
package net.minecraft.server.v1_8_R3;

import net.minecraft.server.StandInPackets;

public class PacketPlayOutRespawn extends StandInPackets.Respawn implements Packet {

    public PacketPlayOutRespawn(int dimension, EnumDifficulty difficulty, WorldType worldType, WorldSettings.EnumGamemode gameMode) {
        super(dimension, difficulty, worldType, gameMode);
    }
}
