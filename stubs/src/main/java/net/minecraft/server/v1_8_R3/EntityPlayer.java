// Stand-in for the v1_8_R3 server's EntityPlayer.
package net.minecraft.server.v1_8_R3;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.StandInEntity;

public class EntityPlayer extends StandInEntity<WorldSettings.EnumGamemode> {

    /**
     * The server's EntityPlayer is built from the server, world, profile and interact manager and
     * numbers itself; this stub takes the id as an argument.
     */
    public EntityPlayer(GameProfile profile, int id) {
        super(profile, id, WorldSettings.EnumGamemode.SURVIVAL);
    }
}
