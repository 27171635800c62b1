// Stand-in for the v1_10_R1 server's PacketPlayOutPlayerInfo.
// The wrapper writes `a` and `b` through getDeclaredField on this class and clears a final modifier
// through Field.modifiers, which Java 12 and later hide, so they are declared here and not final.
package net.minecraft.server.v1_10_R1;

import java.util.List;

import net.minecraft.server.StandInPackets;

public class PacketPlayOutPlayerInfo extends StandInPackets.PlayerInfo implements Packet {

    private EnumPlayerInfoAction a;
    private List<PlayerInfoData> b;

    @Override
    public String toString() {
        return "PlayerInfo " + a + " " + b;
    }

    public enum EnumPlayerInfoAction {
        ADD_PLAYER, REMOVE_PLAYER
    }
}
