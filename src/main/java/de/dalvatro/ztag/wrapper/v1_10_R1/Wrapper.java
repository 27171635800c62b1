/*
 * Renames a player and can swap their skin, then shows the change to one viewer and to the player
 * through raw server packets. update() hands a task to this instance's pool. On that thread
 * fixSkin may copy textures from a looked-up profile, and the task then queues itself onto the
 * server thread. There it writes the profile's name and id by reflection and sends the packets,
 * with getField and setInfo reaching into fields the server classes keep hidden. With
 * forceSkinUpdate the player also gets a respawn packet, a teleport and a chunk refresh, while
 * flight, level, experience and health are saved and restored.
 */
package de.dalvatro.ztag.wrapper.v1_10_R1;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import de.dalvatro.ztag.util.GameProfileBuilder;
import de.dalvatro.ztag.util.UUIDFetcher;
import de.dalvatro.ztag.zTag;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import net.minecraft.server.v1_10_R1.EntityPlayer;
import net.minecraft.server.v1_10_R1.EnumDifficulty;
import net.minecraft.server.v1_10_R1.EnumGamemode;
import net.minecraft.server.v1_10_R1.Packet;
import net.minecraft.server.v1_10_R1.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_10_R1.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_10_R1.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_10_R1.PacketPlayOutRespawn;
import net.minecraft.server.v1_10_R1.WorldType;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.craftbukkit.v1_10_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_10_R1.util.CraftChatMessage;
import org.bukkit.entity.Player;

public class Wrapper {

    /**
     * Written into the profile by reflection and, turned into a chat component, used as the
     * tab-list name.
     */
    String name;
    /**
     * Player name whose textures fixSkin copies; read only when skinModified is true.
     */
    String skin;
    boolean skinModified;
    /**
     * When true, the updated player also gets a respawn packet, a teleport to their own location
     * and a refresh of nearby chunks.
     */
    boolean forceSkinUpdate;
    Player toUpdate;
    /**
     * Viewer sent the remove, despawn, add and spawn sequence for toUpdate's entity.
     */
    Player toReceive;

    private ExecutorService pool;

    public Wrapper(String name, String skin, boolean skinModified, boolean forceSkinUpdate, Player toUpdate, Player toReceive) {
        this.name = name;
        this.skin = skin;
        this.skinModified = skinModified;
        this.forceSkinUpdate = forceSkinUpdate;
        this.toUpdate = toUpdate;
        this.toReceive = toReceive;
        // Each Wrapper has its own cached pool, so update()'s skin lookups run off the calling thread.
        pool = Executors.newCachedThreadPool();
    }

    /**
     * Returns at once and the work runs later, so a caller cannot wait on it, and any failure is
     * only logged.
     */
    public void update() {
        pool.execute(new Runnable() {

            @Override
            public void run() {
                // Any exception ends the run and is logged, including the NullPointerException from
                // a null getField result. Packets already sent stay sent.
                try {
                    EntityPlayer entity = ((CraftPlayer) toUpdate).getHandle(); //Get EntityPlayer origin instance
                    GameProfile gp = entity.getProfile(); //Get GameProfile from EntityPlayer instance
                    UUID uuid = entity.getUniqueID(); //Get UUID from EntityPlayer

                    // fixSkin edits and returns the same profile object. Its lookups run on the pool,
                    // then the rest runs on the server's thread, as it changes the player and world.
                    if (skinModified && !Bukkit.isPrimaryThread())
                        gp = fixSkin(gp, skin);
                    // On the pool thread this is always true, so the same Runnable is queued for
                    // the server thread and this pass ends; the second pass skips fixSkin and
                    // re-reads entity, profile and UUID from toUpdate.
                    if (!Bukkit.isPrimaryThread()) {
                        Bukkit.getScheduler().runTask(zTag.getPlugin(), this);
                        return;
                    }

                    getField(gp.getClass(), "name").set(gp, name); //set name
                    getField(gp.getClass(), "id").set(gp, uuid); //fix UUID

                    // The removal entry holds only the profile, with ping -1 and no game mode or
                    // name; the add entry holds current ping, game mode and the first chat
                    // component converted from name.
                    PacketPlayOutEntityDestroy despawn = new PacketPlayOutEntityDestroy(new int[]{entity.getId()});
                    PacketPlayOutPlayerInfo removeProfile = new PacketPlayOutPlayerInfo();
                    // In this server version PlayerInfoData is an inner class of the packet, so
                    // each entry is created through its own packet instance.
                    setInfo(removeProfile, PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER, removeProfile.new PlayerInfoData(gp, -1, null, null));
                    PacketPlayOutPlayerInfo info = new PacketPlayOutPlayerInfo();
                    setInfo(info, PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, info.new PlayerInfoData(gp, entity.ping, entity.playerInteractManager.getGameMode(), CraftChatMessage.fromString(name)[0]));
                    PacketPlayOutNamedEntitySpawn spawn = new PacketPlayOutNamedEntitySpawn(entity);
                    PacketPlayOutRespawn respawn = new PacketPlayOutRespawn(toUpdate.getWorld().getEnvironment().getId(), EnumDifficulty.getById(toUpdate.getWorld().getDifficulty().getValue()), WorldType.NORMAL, EnumGamemode.getById(toUpdate.getGameMode().getValue()));

                    // Captured before any packet goes out and written back after both branches, so
                    // these values come through the refresh unchanged.
                    boolean flying = toUpdate.isFlying();

                    int level = toUpdate.getLevel();
                    float xp = toUpdate.getExp();

                    double maxHealth = toUpdate.getMaxHealth();
                    double health = toUpdate.getHealth();

                    // The viewer drops the old tab entry and entity, then gets the edited profile
                    // and a new spawn of the same entity id.
                    sendPackets(toReceive, removeProfile, despawn, info, spawn);

                    if (forceSkinUpdate) {
	                    // The player gets no spawn for their own entity, only the profile entries,
	                    // with a respawn between them in this branch.
	                    sendPackets(toUpdate, removeProfile, respawn, info);
	                    Chunk chunk = toUpdate.getWorld().getChunkAt(toUpdate.getLocation());
	                    toUpdate.teleport(toUpdate.getLocation());
	                    // Offsets -10 to 9 cover a 20 by 20 square of 400 chunks, one short on the
	                    // positive side: from chunk (5, 5) it refreshes x and z from -5 to 14.
	                    for (int x = -10; x < 10; x++) {
	                        for (int z = -10; z < 10; z++) {
	                            toUpdate.getWorld().refreshChunk(chunk.getX() + x, chunk.getZ() + z);
	                        }
	                    }
                    } else sendPackets(toUpdate, removeProfile, info);
                    toUpdate.setFlying(flying);
                    toUpdate.updateInventory();
                    toUpdate.setLevel(level);
                    toUpdate.setExp(xp);
                    // Restoring the maximum first means setHealth checks the saved health against
                    // the saved maximum, not the current one.
                    toUpdate.setMaxHealth(maxHealth);
                    toUpdate.setHealth(health);
                } catch (Exception ex) {
                    zTag.getPlugin().getLogger().log(Level.WARNING, "Couldn't update the player.", ex);
                }
            }

        });
    }

    /**
     * Looks up the skin owner's UUID, fetches that profile and replaces every textures property on
     * gp with the fetched ones; an unknown name, a null fetch or an IOException leaves gp
     * unchanged.
     */
    final GameProfile fixSkin(GameProfile gp, String skin) {
        try {
            UUID uuid = UUIDFetcher.getUUID(skin);
            if (uuid == null)
                return gp;
            GameProfile fetched = GameProfileBuilder.fetch(uuid);
            if (fetched == null)
                return gp;
            Collection<Property> props = fetched.getProperties().get("textures");
            gp.getProperties().removeAll("textures");
            gp.getProperties().putAll("textures", props);
        } catch (IOException e) {
        }
        return gp;
    }

    /**
     * Sets the packet's action field a and entry list b; reflection errors are swallowed and leave
     * the packet without them. Returns the same packet it was given.
     */
    final PacketPlayOutPlayerInfo setInfo(PacketPlayOutPlayerInfo packet, PacketPlayOutPlayerInfo.EnumPlayerInfoAction info, Object... data) {
        try {
            getField(packet.getClass(), "a").set(packet, info);
            getField(packet.getClass(), "b").set(packet, Arrays.asList(data));
        } catch (Exception ex) {
        }
        return packet;
    }

    /**
     * Finds a field declared on clazz itself, not an inherited one, and makes it accessible. For a
     * final field it clears FINAL in the Field object's own modifiers so set can write it. Returns
     * null on any failure.
     */
    final Field getField(Class<?> clazz, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            if (Modifier.isFinal(field.getModifiers())) {
                getField(Field.class, "modifiers").set(field, (field.getModifiers() & ~Modifier.FINAL));
            }
            return field;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * A null or offline player gets nothing and one warning per call, and the caller carries on;
     * otherwise the packets go out in argument order on the player's connection.
     */
    final void sendPackets(Player player, Packet... packets) {
        if (player == null) {
            zTag.getPlugin().getLogger().log(Level.WARNING, "Couldn't send Packet to null Player.");
            return;
        }
        if (!player.isOnline()) {
            zTag.getPlugin().getLogger().log(Level.WARNING, "Couldn't send Packet to null Player.");
            return;
        }
        for (int i = 0; i < packets.length; i++)
            ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packets[i]);
    }
}
