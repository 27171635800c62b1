// Stand-in for the Bukkit API's World.
package org.bukkit;

public interface World {

    Difficulty getDifficulty();

    Chunk getChunkAt(Location location);

    boolean refreshChunk(int x, int z);
}
