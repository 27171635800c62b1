// Stand-in for the v1_10_R1 server's EntityPlayer.
package net.minecraft.server.v1_10_R1;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.StandInEntity;

public class EntityPlayer extends StandInEntity<EnumGamemode> {

    public EntityPlayer(GameProfile profile, int id) {
        // Always SURVIVAL here; a real player's game mode can change.
        super(profile, id, EnumGamemode.SURVIVAL);
    }
}
