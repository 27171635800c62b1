// Stand-in for the Bukkit API's Player, with the members the plugin calls.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * Extends only CommandSender, unlike Bukkit's Player, which is also a HumanEntity and
 * OfflinePlayer.
 */
public interface Player extends CommandSender {

    boolean isOnline();

    boolean isFlying();

    void setFlying(boolean flying);

    Location getLocation();

    boolean teleport(Location location);

    int getLevel();

    void setLevel(int level);

    float getExp();

    void setExp(float exp);

    double getMaxHealth();

    void setMaxHealth(double health);

    double getHealth();

    void setHealth(double health);

    World getWorld();

    GameMode getGameMode();

    void updateInventory();
}
