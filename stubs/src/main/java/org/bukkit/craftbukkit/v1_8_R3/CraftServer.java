// Stand-in for the v1_8_R3 CraftBukkit CraftServer.
package org.bukkit.craftbukkit.v1_8_R3;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.craftbukkit.StandInPlayer;
import org.bukkit.craftbukkit.StandInServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;

public class CraftServer extends StandInServer {

    /**
     * CraftBukkit's CraftServer has no join method; this stub builds players directly.
     */
    @Override
    protected StandInPlayer<?> join(GameProfile profile, int entityId) {
        return new CraftPlayer(new EntityPlayer(profile, entityId));
    }
}
