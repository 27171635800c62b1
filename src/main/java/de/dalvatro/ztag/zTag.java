/*
 * Bukkit plugin that, on enable, stores itself in a static field and asks VersionHook for the
 * wrapper class of the running server version, then handles /ztag by building one wrapper per
 * other online player through reflection and calling its update method. The wrapper class is
 * resolved once, at enable, and stays null on a version without one, so every later command
 * reports that version instead of renaming.
 */
package de.dalvatro.ztag;

import de.dalvatro.ztag.wrapper.VersionHook;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin: hooks the Wrapper of the running server version, and renames players with /ztag.
 */
public class zTag extends JavaPlugin {

    /**
     * Set in onEnable, so it is null until the plugin has been enabled.
     */
    private static zTag plugin;
    private Class<?> wrapper;

    public static zTag getPlugin() {
        return plugin;
    }

    @Override
    public void onEnable() {
        plugin = this;
        wrapper = VersionHook.getWrapper();
        if (wrapper != null)
            getLogger().info("Hooked into server version " + VersionHook.getVersion());
    }

    /**
     * /ztag <player> <name> [skin]: shows the player to everyone else online under the name, and with
     * the skin account's skin if one is given.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false makes Bukkit answer with the command's usage, as the test sees for "ztag
        // Alice".
        if (args.length < 2)
            return false;
        Player player = Bukkit.getServer().getPlayerExact(args[0]);
        if (player == null) {
            sender.sendMessage("Player " + args[0] + " is not online.");
            return true;
        }
        // The player is checked first, so an offline player is reported even on an unsupported
        // version.
        if (wrapper == null) {
            sender.sendMessage("Server version " + VersionHook.getVersion() + " is not supported.");
            return true;
        }
        String skin = args.length > 2 ? args[2] : null;
        int viewers = 0;
        try {
            // Looked up once, outside the loop; both boolean arguments are true only when a skin
            // was given.
            Constructor<?> constructor = wrapper.getConstructor(String.class, String.class, boolean.class, boolean.class, Player.class, Player.class);
            Method update = wrapper.getMethod("update");
            for (Player viewer : Bukkit.getServer().getOnlinePlayers()) {
                if (viewer != player) {
                    // A fresh wrapper per viewer, counted only after update returns: with Alice,
                    // Bob and Carol online, /ztag Alice Sparkle builds two and reports 2.
                    update.invoke(constructor.newInstance(args[1], skin, skin != null, skin != null, player, viewer));
                    viewers++;
                }
            }
        } catch (ReflectiveOperationException ex) {
            // An exception ends the loop, so the viewers after it are skipped and the message
            // below reports only those updated before it.
            getLogger().log(Level.SEVERE, "The wrapper failed", ex);
        }
        sender.sendMessage(args[0] + " is shown as " + args[1] + (skin == null ? "" : " with the skin of " + skin) + " to the other players online: " + viewers + ".");
        return true;
    }
}
