// Stand-in for the v1_8_R1 server's PlayerInfoData.
package net.minecraft.server.v1_8_R1;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.IChatBaseComponent;
import net.minecraft.server.StandInPackets;

public class PlayerInfoData extends StandInPackets.InfoEntry {

    /**
     * The server's IChatBaseComponent lives in v1_8_R1.
     */
    public PlayerInfoData(PacketPlayOutPlayerInfo packet, GameProfile profile, int ping, EnumGamemode gameMode, IChatBaseComponent displayName) {
        super(profile, ping, gameMode, displayName);
    }
}
