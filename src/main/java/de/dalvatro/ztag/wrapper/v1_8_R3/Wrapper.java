/*
 * Rewrites a player's game profile with a new name and, when asked, the skin textures of another
 * account. It then resends that player to a second player and to themselves. update() queues a
 * Runnable on the instance's own pool. That Runnable does the network lookups off the server
 * thread and reschedules itself with Bukkit's scheduler. On the server thread it changes the
 * profile via reflection, builds the player-info, destroy, spawn and respawn packets and delivers
 * them through sendPackets.
 */
package de.dalvatro.ztag.wrapper.v1_8_R3;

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

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.EnumDifficulty;
import net.minecraft.server.v1_8_R3.Packet;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_8_R3.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_8_R3.PacketPlayOutRespawn;
import net.minecraft.server.v1_8_R3.WorldSettings;
import net.minecraft.server.v1_8_R3.WorldType;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.util.CraftChatMessage;
import org.bukkit.entity.Player;

public class Wrapper
{

	/**
	 * Used both as the profile's new name and, through CraftChatMessage, as the display name in
	 * the add entry.
	 */
	String name;
	/**
	 * Account name whose textures are copied; ignored unless skinModified is set.
	 */
	String skin;
	/**
	 * skinModified turns on the texture lookup; forceSkinUpdate adds the respawn, teleport and
	 * chunk reload for toUpdate.
	 */
	boolean skinModified, forceSkinUpdate;
	
	Player toUpdate, toReceive;

	private ExecutorService pool;

	public Wrapper(String name, String skin, boolean skinModified,
			boolean forceSkinUpdate, Player toUpdate, Player toReceive)
	{
		this.name = name;
		this.skin = skin;
		this.skinModified = skinModified;
		this.forceSkinUpdate = forceSkinUpdate;
		this.toUpdate = toUpdate;
		this.toReceive = toReceive;

		// Each Wrapper owns its own pool, so update() returns at once and the skin lookups run on
		// a pool thread.
		pool = Executors.newCachedThreadPool();
	}

	public void update()
	{
		pool.execute(new Runnable()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void run()
			{
				try
				{
					EntityPlayer entity = ((CraftPlayer) toUpdate).getHandle();

					GameProfile gp = entity.getProfile();
					UUID uuid = entity.getUniqueID();

					// The lookups run on the pool, then the rest on the server's thread, as it changes
					// the player and world.
					if (skinModified && !Bukkit.isPrimaryThread())
					{
						// The textures are changed inside gp's own property map, and the same
						// object comes back.
						gp = fixSkin(gp, skin);
					}
					if (!Bukkit.isPrimaryThread())
					{
						// The second run of this Runnable is on the server thread, so it skips the
						// lookup and this reschedule and goes on to the packet work.
						Bukkit.getScheduler().runTask(zTag.getPlugin(), this);
						return;
					}

					// getField yields null for a missing field, and the resulting
					// NullPointerException ends the run in the catch; uuid is the value read
					// before any change.
					getField(gp.getClass(), "name").set(gp, name);
					getField(gp.getClass(), "id").set(gp, uuid);


					PacketPlayOutEntityDestroy despawn = new PacketPlayOutEntityDestroy(
							new int[]
							{ entity.getId() });
					// Only the profile matters in this entry: ping -1, null game mode, null
					// display name.
					PacketPlayOutPlayerInfo removeProfile = new PacketPlayOutPlayerInfo();
					setInfo(
							removeProfile,
							PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER,
							removeProfile.new PlayerInfoData(
									gp, -1, null, null));

					// Keeps the player's current ping and game mode; the display name is the first
					// component produced from name.
					PacketPlayOutPlayerInfo info = new PacketPlayOutPlayerInfo();
					setInfo(
							info,//TODO [MULTI] Component Support
							PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER,
							info.new PlayerInfoData(
									gp, entity.ping,
									entity.playerInteractManager.getGameMode(),
									CraftChatMessage.fromString(name)[0]));

					PacketPlayOutNamedEntitySpawn spawn = new PacketPlayOutNamedEntitySpawn(
							entity);

					// Maps the world's dimension, difficulty and the player's game mode to the
					// server's types by numeric id, with world type fixed to NORMAL.
					PacketPlayOutRespawn respawn = new PacketPlayOutRespawn(toUpdate.getWorld().getEnvironment().getId(),
							EnumDifficulty.getById(toUpdate.getWorld()
									.getDifficulty().getValue()),
							WorldType.NORMAL, WorldSettings.EnumGamemode
									.getById(toUpdate.getGameMode().getValue()));

					// Captured up front and reapplied after sending, so the player receives these
					// values again once the packets are through.
					boolean flying = toUpdate.isFlying();
					int level = toUpdate.getLevel();
					float xp = toUpdate.getExp();
					double maxHealth = toUpdate.getMaxHealth();
					double health = toUpdate.getHealth();
					
					// The receiver loses the old tab entry and entity first, then learns the new
					// profile before the spawn that uses it.
					sendPackets(toReceive, removeProfile, despawn, info, spawn);
					if (forceSkinUpdate)
					{
						sendPackets(toUpdate, removeProfile, respawn, info);
						Chunk chunk = toUpdate.getWorld().getChunkAt(
								toUpdate.getLocation());
						toUpdate.teleport(toUpdate.getLocation());
						// 20 offsets per axis, from -10 to 9, reload a 20 by 20 block of chunks;
						// from chunk (0, 0) that is -10..9 on both axes.
						for (int x = -10; x < 10; x++)
						{
							for (int z = -10; z < 10; z++)
							{
								toUpdate.getWorld().refreshChunk(
										chunk.getX() + x, chunk.getZ() + z);
							}
						}
					} else
						sendPackets(toUpdate, removeProfile, info);

					//TODO [MULTI] Send too Vanished ones.
					toUpdate.setFlying(flying);
					toUpdate.updateInventory();
					toUpdate.setLevel(level);
					toUpdate.setExp(xp);
					toUpdate.setMaxHealth(maxHealth);
					toUpdate.setHealth(health);
				} catch (Exception ex)
				{
					// Any exception, including one from a missing field, prints its stack trace
					// and stops here; packets already sent stay sent.
					ex.printStackTrace(); 
					return;
				}
			}
		});
	}

	/**
	 * Looks up skin's UUID, fetches that profile and swaps its "textures" properties into gp. A
	 * null result or an IOException returns gp untouched, while other exceptions propagate to
	 * update.
	 */
	final GameProfile fixSkin(GameProfile gp, String skin)
	{
		try
		{
			UUID uuid = UUIDFetcher.getUUID(skin);
			if (uuid == null)
			{
				return gp;
			}
			GameProfile fetched = GameProfileBuilder.fetch(uuid);
			if (fetched == null)
			{
				return gp;
			}

			Collection<Property> props = fetched.getProperties().get("textures");
			// Removing before adding means only the fetched textures remain, and none at all if
			// the fetched profile had none.
			gp.getProperties().removeAll("textures");
			gp.getProperties().putAll("textures", props);
			return gp;
		} catch (IOException e)
		{
			return gp;
		}
	}

	/**
	 * Assigns the action to declared field a and the data, wrapped by Arrays.asList, to b;
	 * exceptions are dropped without notice, so a failed write leaves the packet as built.
	 */
	final void setInfo(
			PacketPlayOutPlayerInfo packet,
			PacketPlayOutPlayerInfo.EnumPlayerInfoAction info,
			Object... data)
	{
		try
		{
			getField(packet.getClass(), "a").set(packet, info);
			getField(packet.getClass(), "b").set(packet, Arrays.asList(data));
		} catch (Exception e)
		{

		}
	}

	/**
	 * Searches only clazz's own declared fields and returns null on any exception. A final field
	 * has its FINAL bit masked out through a recursive lookup of Field's modifiers field, so
	 * private final, 0x12, becomes 0x02.
	 */
	final Field getField(Class<?> clazz, String name)
	{
		try
		{
			Field field = clazz.getDeclaredField(name);
			field.setAccessible(true);
			if (Modifier.isFinal(field.getModifiers()))
			{
				// strip the final modifier so the field can be written
				getField(Field.class, "modifiers").set(field,
						field.getModifiers() & ~Modifier.FINAL);
			}

			return field;
		} catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Sends one or more Packets to a {@link Player} if he is in the Server and not NULL.
	 * 
	 * @param player
	 *          The {@link Player} to send the Packet to
	 * @param packets
	 *          Packets to send
	 */
	final void sendPackets(Player player, Packet... packets)
	{
		if (player == null)
		{
			zTag
					.getPlugin()
					.getLogger()
					.log(Level.WARNING, "Couldn't send Packet to null Player.");
			return;
		}
		if (!player.isOnline())
		{
			zTag
					.getPlugin()
					.getLogger()
					.log(Level.WARNING, "Couldn't send Packet to null Player.");
			return;
		}
		// Each packet is sent in argument order on the player's connection.
		for (int i = 0; i < packets.length; i++)
		{
			((CraftPlayer) player).getHandle().playerConnection
					.sendPacket(packets[i]);
		}
	}
}
