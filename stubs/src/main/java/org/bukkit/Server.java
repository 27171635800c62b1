// Stand-in for the Bukkit API's Server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public interface Server {

    Player getPlayerExact(String name);

    Collection<? extends Player> getOnlinePlayers();
}
