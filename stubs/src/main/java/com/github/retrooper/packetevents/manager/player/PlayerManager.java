// Stand-in for PacketEvents (com.github.retrooper.packetevents): the player manager, finding a player's user and sending him packets.
package com.github.retrooper.packetevents.manager.player;

import com.github.retrooper.packetevents.manager.protocol.ProtocolManager;
import com.github.retrooper.packetevents.protocol.player.User;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;

public class PlayerManager {

    /**
     * The user (connection) of a player that joined while the packetevents plugin was enabled, or
     * null.
     */
    public User getUser(Object player) {
        if (!(player instanceof Player)) return null;
        Player bukkitPlayer = (Player) player;
        for (User user : ProtocolManager.USERS.values()) {
            if (user.getUUID().equals(bukkitPlayer.getUniqueId())) return user;
        }
        return null;
    }

    /** Sends the packet to the player's client; a player with no connection gets nothing. */
    public void sendPacket(Object player, PacketWrapper<?> wrapper) {
        User user = getUser(player);
        if (user != null) {
            user.sendPacket(wrapper);
        }
    }

    /** Stand-in for tests: every packet the player's client received, oldest first (empty with no connection). */
    public List<PacketWrapper<?>> getSentPackets(Player player) {
        User user = getUser(player);
        return user == null ? Collections.emptyList() : user.getSentPackets();
    }

    /** Stand-in for tests: the ids of the entities that exist only on the player's client. */
    public Set<Integer> getClientEntities(Player player) {
        User user = getUser(player);
        return user == null ? Collections.emptySet() : user.getClientEntities();
    }
}
