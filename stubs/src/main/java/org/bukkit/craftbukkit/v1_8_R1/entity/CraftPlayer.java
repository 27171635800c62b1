// Stand-in for the v1_8_R1 CraftBukkit CraftPlayer.
package org.bukkit.craftbukkit.v1_8_R1.entity;

import net.minecraft.server.v1_8_R1.EntityPlayer;

import org.bukkit.craftbukkit.StandInPlayer;

public class CraftPlayer extends StandInPlayer<EntityPlayer> {

    /**
     * CraftBukkit's constructor also takes the CraftServer.
     */
    public CraftPlayer(EntityPlayer entity) {
        super(entity);
    }
}
