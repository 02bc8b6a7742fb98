// Stand-in for PacketEvents (com.github.retrooper.packetevents): the API with its player and protocol managers.
package com.github.retrooper.packetevents;

import com.github.retrooper.packetevents.manager.player.PlayerManager;
import com.github.retrooper.packetevents.manager.protocol.ProtocolManager;

public class PacketEventsAPI {

    private final PlayerManager playerManager = new PlayerManager();
    private final ProtocolManager protocolManager = new ProtocolManager();

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public ProtocolManager getProtocolManager() {
        return protocolManager;
    }

    /**
     * Forgets every connection (called when the packetevents plugin is disabled): the clients lose
     * their client-side entities.
     */
    public void terminate() {
        ProtocolManager.USERS.clear();
    }
}
