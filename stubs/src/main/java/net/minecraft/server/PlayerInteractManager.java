// Stand-in for a server's PlayerInteractManager: it holds the player's game mode.
package net.minecraft.server;

public class PlayerInteractManager<G> {

    private final G gameMode;

    public PlayerInteractManager(G gameMode) {
        this.gameMode = gameMode;
    }

    public G getGameMode() {
        return gameMode;
    }
}
