// Stand-in for PacketEvents (com.github.retrooper.packetevents): the protocol manager, sending packets on a connection's channel.
package com.github.retrooper.packetevents.manager.protocol;

import com.github.retrooper.packetevents.protocol.player.User;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProtocolManager {

    /** The open connections: each user by its channel. */
    public static final Map<Object, User> USERS = new ConcurrentHashMap<>();

    /**
     * Sends the packet on the channel: the user (client) of that channel receives it. A channel with
     * no open connection drops the packet.
     */
    public void sendPacket(Object channel, PacketWrapper<?> wrapper) {
        if (channel == null) return;
        User user = USERS.get(channel);
        if (user != null) {
            user.sendPacket(wrapper);
        }
    }
}
