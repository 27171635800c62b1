// Stand-in for the Bukkit API's World.
package org.bukkit;

/**
 * Keeps only four of Bukkit's World methods.
 */
public interface World {

    Difficulty getDifficulty();

    Chunk getChunkAt(Location location);

    boolean refreshChunk(int x, int z);

    Environment getEnvironment();

    enum Environment {
        NORMAL(0), NETHER(-1), THE_END(1);

        private final int id;

        Environment(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
