// Stand-in for a server's player entity, shared by the versions' EntityPlayer: G is that version's
// game mode enum.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

public class StandInEntity<G> {

    public int ping = 50;
    public final PlayerConnection playerConnection;
    public final PlayerInteractManager<G> playerInteractManager;
    private final GameProfile profile;
    private final UUID uuid;
    private final int id;

    protected StandInEntity(GameProfile profile, int id, G gameMode) {
        this.profile = profile;
        this.uuid = profile.getId();
        this.id = id;
        playerConnection = new PlayerConnection(profile.getName());
        playerInteractManager = new PlayerInteractManager<G>(gameMode);
    }

    public GameProfile getProfile() {
        return profile;
    }

    public UUID getUniqueID() {
        return uuid;
    }

    public int getId() {
        return id;
    }
}
