// Stand-in for the client's connection to a server, not the real game: the players it has been
// told of, by UUID.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new HashMap<>();

    public PlayerInfo getPlayerInfo(UUID id) {
        return players.get(id);
    }

    public void addPlayer(UUID id, PlayerInfo info) {
        players.put(id, info);
    }
}
