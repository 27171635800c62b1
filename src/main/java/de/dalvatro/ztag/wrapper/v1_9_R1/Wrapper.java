/*
 * Changes how one player (toUpdate) appears, its name and optionally its skin textures, and pushes
 * that change to another player (toReceive) and back to the player itself through raw server
 * packets. update hands a task to a private thread pool, which fetches skin textures off the
 * server thread and then reschedules the same task on the server thread for the profile edits and
 * packets. getField and setInfo write profile and packet fields by reflection, and sendPackets
 * delivers packets in order to an online player. The fields set in the constructor are read by
 * each later step and not changed in this class.
 */
package de.dalvatro.ztag.wrapper.v1_9_R1;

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

import net.minecraft.server.v1_9_R1.EntityPlayer;
import net.minecraft.server.v1_9_R1.EnumDifficulty;
import net.minecraft.server.v1_9_R1.Packet;
import net.minecraft.server.v1_9_R1.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_9_R1.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_9_R1.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_9_R1.PacketPlayOutPlayerInfo.EnumPlayerInfoAction;
import net.minecraft.server.v1_9_R1.PacketPlayOutRespawn;
import net.minecraft.server.v1_9_R1.WorldSettings;
import net.minecraft.server.v1_9_R1.WorldType;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.craftbukkit.v1_9_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_9_R1.util.CraftChatMessage;
import org.bukkit.entity.Player;

public class Wrapper {

	/**
	 * name becomes both the profile name and the tab-list display name; skin is the account name
	 * whose textures are copied when skinModified is set.
	 */
	String name, skin;
	/**
	 * forceSkinUpdate picks the respawn path, which also shows the change in toUpdate's own view.
	 */
	boolean skinModified, forceSkinUpdate;
	/**
	 * toUpdate is the player whose profile is edited; toReceive gets the despawn, spawn and
	 * tab-list packets.
	 */
	Player toUpdate, toReceive;
	private ExecutorService pool;

	public Wrapper(String name, String skin, boolean skinModified, boolean forceSkinUpdate, Player toUpdate,
			Player toReceive) {
		this.name = name;
		this.skin = skin;
		this.skinModified = skinModified;
		this.forceSkinUpdate = forceSkinUpdate;
		this.toUpdate = toUpdate;
		this.toReceive = toReceive;
		// update's skin lookups run on this pool, so they stay off the caller's thread.
		pool = Executors.newCachedThreadPool();
	}

	/**
	 * Returns at once; the work runs first on the pool, then on the server thread, and its results
	 * show only through packets and the log.
	 */
	public void update() {
		pool.execute(new Runnable() {
			public void run() {
				// Any exception stops the run at that step and is logged; later packets and the
				// state restore are skipped.
				try {
					EntityPlayer entity = ((CraftPlayer) toUpdate).getHandle();
					GameProfile gp = entity.getProfile();
					UUID uuid = entity.getUniqueID();
					// The lookups run on the pool, then the rest on the server's thread, as it changes
					// the player and world.
					if (skinModified && !Bukkit.isPrimaryThread()) {
						// fixSkin edits gp's properties in place and returns the same object; this
						// local gp is dropped when the task reschedules, the rerun reads the
						// profile from the entity again, and there the thread check skips the
						// lookup.
						gp = fixSkin(gp, skin);
					}
					if (!Bukkit.isPrimaryThread()) {
						Bukkit.getScheduler().runTask(zTag.getPlugin(), this);
						return;
					}
					// getField yields null for a missing field, which makes this line throw and
					// ends the run in the catch below.
					getField(gp.getClass(), "name").set(gp, name);
					getField(gp.getClass(), "id").set(gp, uuid);
					PacketPlayOutEntityDestroy despawn = new PacketPlayOutEntityDestroy(
							new int[] { entity.getId() });
					PacketPlayOutPlayerInfo removeProfile = new PacketPlayOutPlayerInfo();
					// A removal entry only needs the profile, so ping -1 and null game mode and
					// display name fill the unused slots.
					setInfo(removeProfile, EnumPlayerInfoAction.REMOVE_PLAYER, removeProfile.new PlayerInfoData(gp,
							-1, null, null));
					PacketPlayOutPlayerInfo addProfile = new PacketPlayOutPlayerInfo();
					// The display name is the first component CraftChatMessage builds from name.
					setInfo(addProfile, EnumPlayerInfoAction.ADD_PLAYER,
							addProfile.new PlayerInfoData(gp, entity.ping,
									entity.playerInteractManager.getGameMode(), CraftChatMessage.fromString(name)[0]));
					PacketPlayOutNamedEntitySpawn spawn = new PacketPlayOutNamedEntitySpawn(entity);
					// The respawn keeps the current dimension, difficulty and game mode, with
					// world type always NORMAL.
					PacketPlayOutRespawn respawn = new PacketPlayOutRespawn(
							toUpdate.getWorld().getEnvironment().getId(),
							EnumDifficulty.getById(toUpdate.getWorld().getDifficulty().getValue()),
							WorldType.NORMAL, WorldSettings.EnumGamemode.getById(toUpdate.getGameMode().getValue()));
					// Read before any packet is sent and set again at the end, after a possible
					// respawn.
					boolean flying = toUpdate.isFlying();
					int level = toUpdate.getLevel();
					float xp = toUpdate.getExp();
					double maxHealth = toUpdate.getMaxHealth();
					double health = toUpdate.getHealth();
					// The old tab entry and entity are removed, then the new profile is listed
					// before the entity spawns again, since the client needs the entry to show the
					// spawned player.
					sendPackets(toReceive, removeProfile, despawn, addProfile, spawn);
					if (forceSkinUpdate) {
						// The player itself gets remove, respawn, add; the teleport to its own
						// location then places it again in the respawned world.
						sendPackets(toUpdate, removeProfile, respawn, addProfile);
						Chunk chunk = toUpdate.getWorld().getChunkAt(toUpdate.getLocation());
						toUpdate.teleport(toUpdate.getLocation());
						// resend the surrounding chunks after the respawn packet
						for (int x = -10; x < 10; x++) {
							// Offsets run from -10 to 9, a 20 by 20 square of 400 chunks; from
							// chunk (3, 5), x covers -7..12 and z covers -5..14.
							for (int z = -10; z < 10; z++) {
								toUpdate.getWorld().refreshChunk(chunk.getX() + x, chunk.getZ() + z);
							}
						}
					} else {
						sendPackets(toUpdate, removeProfile, addProfile);
					}
					toUpdate.setFlying(flying);
					toUpdate.updateInventory();
					toUpdate.setLevel(level);
					toUpdate.setExp(xp);
					toUpdate.setMaxHealth(maxHealth);
					toUpdate.setHealth(health);
				} catch (Exception e) {
					zTag.getPlugin().getLogger().log(Level.WARNING, "Couldn't update the player.", e);
				}
			}
		});
	}

	/**
	 * Copies the "textures" properties of the account named skin onto gp; when no UUID or profile
	 * is found, or an IOException occurs, gp comes back unchanged, while other exceptions reach
	 * update's catch.
	 */
	final GameProfile fixSkin(GameProfile gp, String skin) {
		try {
			UUID uuid = UUIDFetcher.getUUID(skin);
			if (uuid == null) {
				return gp;
			}
			GameProfile fetched = GameProfileBuilder.fetch(uuid);
			if (fetched == null) {
				return gp;
			}
			Collection<Property> props = fetched.getProperties().get("textures");
			// Old textures are cleared first so putAll replaces them instead of adding to them.
			gp.getProperties().removeAll("textures");
			gp.getProperties().putAll("textures", props);
			return gp;
		} catch (IOException e) {
			return gp;
		}
	}

	// "a" holds the action, "b" the list of player info entries
	final void setInfo(PacketPlayOutPlayerInfo packet, PacketPlayOutPlayerInfo.EnumPlayerInfoAction action,
			Object... data) {
		// Any exception here, including one caused by a null field, is caught and not reported.
		try {
			getField(packet.getClass(), "a").set(packet, action);
			getField(packet.getClass(), "b").set(packet, Arrays.asList(data));
		} catch (Exception e) {

		}
	}

	// makes the field accessible and strips its final modifier
	final Field getField(Class<?> clazz, String name) {
		try {
			// Only fields declared on clazz itself are found, not inherited ones.
			Field field = clazz.getDeclaredField(name);
			field.setAccessible(true);
			if (Modifier.isFinal(field.getModifiers())) {
				// Clearing FINAL in the Field's own modifiers lets set write to fields declared
				// final.
				getField(Field.class, "modifiers").set(field, field.getModifiers() & ~Modifier.FINAL);
			}
			return field;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A null and an offline player both log the same message and get nothing; otherwise packets go
	 * out in the order given.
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
		for (int i = 0; i < packets.length; i++) {
			((CraftPlayer) player).getHandle().playerConnection.sendPacket(packets[i]);
		}
	}
}
