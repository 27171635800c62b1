// Stand-in for the v1_9_R2 CraftBukkit CraftPlayer.
package org.bukkit.craftbukkit.v1_9_R2.entity;

import net.minecraft.server.v1_9_R2.EntityPlayer;

import org.bukkit.craftbukkit.StandInPlayer;

public class CraftPlayer extends StandInPlayer<EntityPlayer> {

    /**
     * Takes no server argument, unlike CraftBukkit's constructor.
     */
    public CraftPlayer(EntityPlayer entity) {
        super(entity);
    }
}
