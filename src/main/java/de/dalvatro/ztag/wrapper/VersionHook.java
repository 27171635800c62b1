package de.dalvatro.ztag.wrapper;

import de.dalvatro.ztag.zTag;

import java.util.logging.Level;

import org.bukkit.Bukkit;

/**
 * Picks the version-specific Wrapper class that matches the running server.
 */
public class VersionHook {

    private static String version;

    public static Class<?> getWrapper() {
        String bSight = Bukkit.getServer().getClass().getPackage().getName();
        // A package such as org.bukkit.craftbukkit.v1_10_R1 splits into four segments, and index 3
        // ("v1_10_R1") names the wrapper subpackage.
        version = bSight.split("\\.")[3];

        try {
            final Class<?> version = Class.forName("de.dalvatro.ztag.wrapper." + VersionHook.version + ".Wrapper");
            return version;
        } catch (ClassNotFoundException ex) {
            // Without a wrapper package for this server version, this logs and returns null.
            zTag.getPlugin().getTagLogger().log(Level.WARNING, ex.getMessage());
        }
        return null;
    }

    /**
     * Null until getWrapper has run.
     */
    public static String getVersion() {
        return VersionHook.version;
    }

}
