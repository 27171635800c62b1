// Stand-in for a CraftBukkit server, shared by the versions' CraftServer, and the program that runs
// it: `<version> <player>...` brings those players online in one world, loads the plugin from
// plugin.yml as the server does, then hands console lines to its commands until `stop`. The lines
// and the plugin's tasks run on the thread that started it, the server's thread.
package org.bukkit.craftbukkit;

import com.mojang.ProfileService;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public abstract class StandInServer implements org.bukkit.Server, BukkitScheduler {

    public final StandInWorld world = new StandInWorld(Difficulty.EASY, World.Environment.NORMAL);
    public final List<StandInPlayer<?>> players = new ArrayList<StandInPlayer<?>>();
    /** What the plugin told the console, which is also printed. */
    public final List<String> told = Collections.synchronizedList(new ArrayList<String>());
    private final CommandSender console = new CommandSender() {

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            told.add(message);
            System.out.println(message);
        }
    };
    private Map<String, Map<String, Object>> commands;
    private JavaPlugin plugin;
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();
    private Thread primary;

    /** This version's player for the profile. */
    protected abstract StandInPlayer<?> join(GameProfile profile, int entityId);

    @SuppressWarnings("unchecked")
    public static StandInServer start(String version, String... names) throws Exception {
        ProfileService.start();
        StandInServer server = (StandInServer) Class.forName("org.bukkit.craftbukkit." + version + ".CraftServer").newInstance();
        Bukkit.setServer(server);
        server.primary = Thread.currentThread();
        for (String name : names) {
            UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            StandInPlayer<?> player = server.join(new GameProfile(uuid, name), server.players.size() + 1);
            player.location = new Location(server.world, 40.5 * server.players.size(), 64, -20.5);
            server.players.add(player);
        }
        Map<String, Object> description = (Map<String, Object>) new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        server.commands = (Map<String, Map<String, Object>>) description.get("commands");
        server.plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
        server.plugin.onEnable();
        return server;
    }

    /** Runs a console line, as the server runs what is typed at its console. */
    public void dispatch(String line) {
        String[] words = line.trim().split("\\s+");
        // Only the names under commands in plugin.yml are looked up here, not the aliases Bukkit
        // also registers. On false, the usage is printed exactly as written, while Bukkit replaces
        // <command> in it with the label that was typed.
        Map<String, Object> command = commands.get(words[0].toLowerCase());
        if (command == null)
            console.sendMessage("Unknown command.");
        else if (!plugin.onCommand(console, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length)))
            console.sendMessage(String.valueOf(command.get("usage")));
    }

    /** Waits up to millis for the plugin's next task, and runs it on this, the server's thread. */
    public void tick(long millis) throws InterruptedException {
        Runnable task = tasks.poll(millis, TimeUnit.MILLISECONDS);
        if (task != null)
            task.run();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        final StandInServer server = start(args[0], Arrays.copyOfRange(args, 1, args.length));
        new Thread(() -> {
            BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine()) {
                    String typed = line;
                    server.tasks.add(() -> server.dispatch(typed));
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            server.tasks.add(() -> System.exit(0));
        }).start();
        while (true)
            server.tick(1000);
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public boolean isPrimaryThread() {
        return Thread.currentThread() == primary;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        // The plugin argument is ignored here and never checked, while CraftBukkit's scheduler
        // rejects a null or disabled plugin. The task only waits in the queue until tick takes it.
        tasks.add(task);
        return new BukkitTask() {
        };
    }

    @Override
    public Player getPlayerExact(String name) {
        for (Player player : players)
            if (player.getName().equalsIgnoreCase(name))
                return player;
        return null;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(players);
    }
}
