// Stand-in for the Bukkit API's Server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Holds four of Bukkit's methods.
 */
public interface Server {

    Player getPlayerExact(String name);

    Collection<? extends Player> getOnlinePlayers();

    BukkitScheduler getScheduler();

    boolean isPrimaryThread();
}
