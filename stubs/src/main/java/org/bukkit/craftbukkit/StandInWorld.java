// Stand-in for a CraftBukkit world: its difficulty and environment, and the chunks resent to its
// players, which only the server's thread may do.
package org.bukkit.craftbukkit;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Difficulty;
import org.bukkit.Location;
import org.bukkit.World;

public class StandInWorld implements World {

    /** The refreshed chunks, as "x,z". */
    public final Set<String> refreshed = Collections.synchronizedSet(new HashSet<String>());
    private final Difficulty difficulty;
    private final Environment environment;

    public StandInWorld(Difficulty difficulty, Environment environment) {
        this.difficulty = difficulty;
        this.environment = environment;
    }

    @Override
    public Difficulty getDifficulty() {
        return difficulty;
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }

    @Override
    public Chunk getChunkAt(Location location) {
        // Each call builds a new object that holds only the chunk coordinates, while Bukkit
        // returns the world's chunk itself.
        final int x = location.getBlockX() >> 4;
        final int z = location.getBlockZ() >> 4;
        return new Chunk() {

            @Override
            public int getX() {
                return x;
            }

            @Override
            public int getZ() {
                return z;
            }
        };
    }

    @Override
    public boolean refreshChunk(int x, int z) {
        if (!Bukkit.isPrimaryThread())
            throw new IllegalStateException("Asynchronous chunk refresh");
        refreshed.add(x + "," + z);
        return true;
    }
}
