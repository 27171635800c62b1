/*
 * Runs the plugin in StandInServer for each supported version, dispatching /ztag and comparing the
 * toString form of every packet each client received with strings built by entry. received ticks
 * the server until the expected packets arrive, so every assertion waits on it rather than on a
 * fixed delay. One test covers the answers to mistakes and an unsupported version, another the
 * skin and the player state restored after the respawn, and the last lookups that find nothing or
 * reach nothing.
 */
package de.dalvatro.ztag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dalvatro.ztag.util.GameProfileBuilder;
import de.dalvatro.ztag.util.UUIDFetcher;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.minecraft.server.PlayerConnection;

import org.bukkit.Difficulty;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.StandInPlayer;
import org.bukkit.craftbukkit.StandInServer;
import org.bukkit.craftbukkit.StandInWorld;
import org.junit.Test;

/**
 * Runs /ztag in the stand-in server, with the plugin loaded from plugin.yml.
 */
public class zTagTest {

    /**
     * Each test that loops runs once per version here; v1_7_R4 is left out and used as the
     * unsupported one.
     */
    private static final String[] VERSIONS = {"v1_8_R1", "v1_8_R2", "v1_8_R3", "v1_9_R1", "v1_9_R2", "v1_10_R1"};

    /**
     * What the player's client received, once it has count packets or five seconds of the server's
     * ticks have passed.
     */
    private static List<String> received(StandInServer server, int player, int count) throws InterruptedException {
        List<Object> received = server.players.get(player).getHandle().playerConnection.received;
        // Stops as soon as count packets are in; otherwise it gives up after 100 ticks and returns
        // what arrived, so a missing packet fails the comparison instead of hanging.
        for (int i = 0; i < 100 && received.size() < count; i++)
            server.tick(50);
        List<String> packets = new ArrayList<String>();
        // Iterating a synchronizedList needs its lock held by hand, since ticks may still add
        // packets.
        synchronized (received) {
            for (Object packet : received)
                packets.add(packet.toString());
        }
        return packets;
    }

    private static String entry(String action, UUID id, String skin, String rest) {
        // For example, entry("ADD_PLAYER", id, null, " gamemode=SURVIVAL ping=50 display=Sparkle")
        // gives "PlayerInfo ADD_PLAYER [Sparkle <id> skin=null gamemode=SURVIVAL ping=50
        // display=Sparkle]", the brackets coming from a one-entry list.
        return "PlayerInfo " + action + " [Sparkle " + id + " skin=" + skin + rest + "]";
    }

    @Test
    public void renameShowsThePlayerUnderTheNewNameToEveryoneElse() throws Exception {
        for (String version : VERSIONS) {
            StandInServer server = StandInServer.start(version, "Alice", "Bob", "Carol");
            UUID alice = server.players.get(0).getHandle().getUniqueID();
            server.dispatch("ztag Alice Sparkle");
            String remove = entry("REMOVE_PLAYER", alice, null, " gamemode=null ping=-1 display=null");
            String add = entry("ADD_PLAYER", alice, null, " gamemode=SURVIVAL ping=50 display=Sparkle");
            for (int viewer = 1; viewer < 3; viewer++)
                assertEquals(version, Arrays.asList(remove, "EntityDestroy [1]", add, "NamedEntitySpawn 1 " + alice), received(server, viewer, 4));
            List<String> own = received(server, 0, 4);
            // Alice's own client gets four packets, each a copy of remove or add, so only the
            // first and last are pinned and the order of the middle two is left open.
            assertEquals(version, Arrays.asList(4, remove, add), Arrays.asList(own.size(), own.get(0), own.get(3)));
            assertEquals(version, new HashSet<String>(Arrays.asList(remove, add)), new HashSet<String>(own));
        }
    }

    @Test
    public void mistakesAreAnsweredAtTheCommand() throws Exception {
        StandInServer server = StandInServer.start("v1_10_R1", "Alice", "Bob");
        server.dispatch("ztag Alice");
        server.dispatch("ztag Zed Sparkle");
        // told keeps the answers in order: the usage for the missing name, then the offline
        // player.
        assertEquals(Arrays.asList("/ztag <player> <name> [skin]", "Player Zed is not online."), server.told);

        final List<LogRecord> warnings = new ArrayList<LogRecord>();
        Logger logger = Logger.getLogger("zTag");
        Handler handler = new Handler() {

            @Override
            public void publish(LogRecord record) {
                if (record.getLevel() == Level.WARNING)
                    warnings.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The handler collects only WARNING records from the logger named zTag, and one is
        // expected when the old server starts.
        logger.addHandler(handler);
        try {
            StandInServer old = StandInServer.start("v1_7_R4", "Alice", "Bob");
            old.dispatch("ztag Alice Sparkle");
            assertEquals(Arrays.asList("Server version v1_7_R4 is not supported."), old.told);
            assertEquals(1, warnings.size());
            assertTrue(warnings.get(0).getMessage().contains("v1_7_R4"));
        } finally {
            // Removed in finally because loggers are shared by name across tests.
            logger.removeHandler(handler);
        }
    }

    @Test
    public void skinGivesThePlayerTheOtherAccountsTextures() throws Exception {
        // The skin address is the third field of the first line of accounts.txt; this test expects
        // it for Notch, so that account must stay first.
        String notch = Files.readAllLines(Paths.get("stubs", "accounts.txt")).get(0).split(" ")[2];
        for (String version : VERSIONS) {
            StandInServer server = StandInServer.start(version, "Alice", "Bob");
            StandInPlayer<?> player = server.players.get(0);
            UUID alice = player.getHandle().getUniqueID();
            // She stands in the nether, which the respawn names.
            StandInWorld nether = new StandInWorld(Difficulty.HARD, World.Environment.NETHER);
            player.teleport(new Location(nether, 0, 64, -20.5));
            // Cleared after the teleport so that only the packets caused by /ztag are compared.
            player.getHandle().playerConnection.received.clear();
            player.setFlying(true);
            player.setLevel(7);
            player.setExp(0.5f);
            player.setMaxHealth(30);
            player.setHealth(13);
            server.dispatch("ztag Alice Sparkle Notch");

            String add = entry("ADD_PLAYER", alice, notch, " gamemode=SURVIVAL ping=50 display=Sparkle");
            assertEquals(version, add, received(server, 1, 4).get(2));
            List<String> own = received(server, 0, 4);
            // Alice's client gets the respawn into dimension -1, the nether she stands in, and a
            // teleport back to the same coordinates.
            assertEquals(version, Arrays.asList(entry("REMOVE_PLAYER", alice, notch, " gamemode=null ping=-1 display=null"),
                    "Respawn dimension=-1 difficulty=HARD type=NORMAL gamemode=SURVIVAL", add, "Teleport 0.0 64.0 -20.5"), own);

            // The respawn cleared what the client shows; setHealth is the wrapper's last step.
            PlayerConnection client = player.getHandle().playerConnection;
            // The respawn clears what the client shows, so this waits for health, which the
            // wrapper sets last.
            for (int i = 0; i < 100 && !client.shown.containsKey("health"); i++)
                server.tick(50);
            Map<String, Object> before = new HashMap<String, Object>();
            before.put("flying", true);
            before.put("level", 7);
            before.put("exp", 0.5f);
            // Doubles, since map equality compares boxed types: 30 as an Integer would not equal
            // the 30.0 that is shown.
            before.put("maxHealth", 30.0);
            before.put("health", 13.0);
            assertEquals(version, before, client.shown);
            assertEquals(version, 400, nether.refreshed.size());
        }
    }

    @Test
    public void failedSkinLookupsLeaveTheSkinAsItWas() throws Exception {
        StandInServer server = StandInServer.start("v1_8_R1", "Alice", "Bob");
        UUID alice = server.players.get(0).getHandle().getUniqueID();
        // Nobody has no account, so the rename still happens and the skin stays null.
        server.dispatch("ztag Alice Sparkle Nobody");
        assertEquals(entry("ADD_PLAYER", alice, null, " gamemode=SURVIVAL ping=50 display=Sparkle"), received(server, 1, 4).get(2));
        // Alice's UUID is not an account in the profile service, so the lookup answers 204 and
        // fetch gives null.
        assertNull(GameProfileBuilder.fetch(alice));

        String api = System.getProperty("ztag.api");
        // Opening and closing a socket yields a port where nothing listens, so the lookup's
        // connection is refused and throws IOException.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("ztag.api", "http://localhost:" + closed.getLocalPort());
        try {
            UUIDFetcher.getUUID("Notch");
            fail("a lookup where nothing answers");
        } catch (IOException expected) {
        } finally {
            System.setProperty("ztag.api", api);
        }
    }
}
