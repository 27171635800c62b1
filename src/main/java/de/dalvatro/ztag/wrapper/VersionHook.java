/*
 * Loads the Wrapper class matching the running server from the fourth segment of the server
 * class's package name, returning null with a warning if none loads; getVersion returns that
 * segment, or null before getWrapper runs.
 */
package de.dalvatro.ztag.wrapper;

import de.dalvatro.ztag.zTag;

import java.util.logging.Level;

import org.bukkit.Bukkit;

public class VersionHook {

    private static String version;

    public static Class<?> getWrapper() {
        String packageName = Bukkit.getServer().getClass().getPackage().getName();
        version = packageName.split("\\.")[3];

        try {
            return Class.forName("de.dalvatro.ztag.wrapper." + version + ".Wrapper");
        } catch (ClassNotFoundException ex) {
            zTag.getPlugin().getLogger().log(Level.WARNING, ex.getMessage());
        }
        return null;
    }

    public static String getVersion() {
        return VersionHook.version;
    }

}
