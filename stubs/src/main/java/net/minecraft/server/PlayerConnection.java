// Stand-in for a server's PlayerConnection: it plays the player's client, keeping and printing what
// the client receives and the flight, level, exp and health it shows.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlayerConnection {

    /** What the client received, in order. */
    public final List<Object> received = Collections.synchronizedList(new ArrayList<Object>());
    /** What the client shows of the player; a respawn clears it, as a real client resets it. */
    public final Map<String, Object> shown = new ConcurrentHashMap<String, Object>();
    private final String player;

    public PlayerConnection(String player) {
        this.player = player;
    }

    public void sendPacket(Object packet) {
        if (packet instanceof StandInPackets.Respawn)
            shown.clear();
        received.add(packet);
        System.out.println(player + " <- " + packet);
    }
}
