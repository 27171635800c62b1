// Stand-in for CraftBukkit's CraftPlayer, shared by the versions' CraftPlayer: E is that version's
// EntityPlayer. What is set on the player reaches its client, the entity's PlayerConnection. Only
// the server's thread may teleport it.
package org.bukkit.craftbukkit;

import net.minecraft.server.StandInEntity;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public abstract class StandInPlayer<E extends StandInEntity<?>> implements Player {

    private final E entity;
    Location location;
    private boolean flying;
    private int level;
    private float exp;
    private double maxHealth = 20;
    private double health = 20;

    protected StandInPlayer(E entity) {
        this.entity = entity;
    }

    public E getHandle() {
        return entity;
    }

    private void show(String what, Object value) {
        entity.playerConnection.shown.put(what, value);
    }

    @Override
    public String getName() {
        return entity.getProfile().getName();
    }

    @Override
    public void sendMessage(String message) {
        entity.playerConnection.sendPacket("Chat " + message);
    }

    @Override
    public boolean isOnline() {
        // This stub always reports true, while CraftBukkit's CraftPlayer reports whether the
        // server still lists the player.
        return true;
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public void setFlying(boolean flying) {
        this.flying = flying;
        show("flying", flying);
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public boolean teleport(Location location) {
        if (!Bukkit.isPrimaryThread())
            throw new IllegalStateException("Asynchronous teleport");
        this.location = location;
        entity.playerConnection.sendPacket("Teleport " + location);
        return true;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
        show("level", level);
    }

    @Override
    public float getExp() {
        return exp;
    }

    @Override
    public void setExp(float exp) {
        this.exp = exp;
        show("exp", exp);
    }

    @Override
    public double getMaxHealth() {
        return maxHealth;
    }

    @Override
    public void setMaxHealth(double health) {
        maxHealth = health;
        show("maxHealth", health);
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        this.health = health;
        show("health", health);
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public GameMode getGameMode() {
        // This stub always gives SURVIVAL, while CraftBukkit gives the player's current game mode.
        return GameMode.SURVIVAL;
    }

    /** The client keeps its inventory here. */
    @Override
    public void updateInventory() {
    }
}
