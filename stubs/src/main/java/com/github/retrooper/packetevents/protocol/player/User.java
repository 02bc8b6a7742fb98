// Stand-in for PacketEvents (com.github.retrooper.packetevents): a player's connection, here also his client, which keeps what it receives.
package com.github.retrooper.packetevents.protocol.player;

import com.github.retrooper.packetevents.wrapper.PacketWrapper;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerDestroyEntities;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSpawnEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The stand-in has no network: the connection is the client. It keeps the packets received (the
 * latest {@value #KEPT_PACKETS}) and the entities that exist only on this client: a spawn adds the
 * entity id, a destroy removes the ids.
 */
public class User {

    private static final int KEPT_PACKETS = 10_000;

    private final Object channel;
    private final UUID uuid;
    private final Deque<PacketWrapper<?>> received = new ArrayDeque<>();
    private final Set<Integer> clientEntities = new LinkedHashSet<>();

    public User(Object channel, UUID uuid) {
        this.channel = channel;
        this.uuid = uuid;
    }

    public Object getChannel() {
        return channel;
    }

    public UUID getUUID() {
        return uuid;
    }

    /** The client receives the packet. */
    public synchronized void sendPacket(PacketWrapper<?> wrapper) {
        if (received.size() >= KEPT_PACKETS) received.removeFirst();
        received.addLast(wrapper);
        if (wrapper instanceof WrapperPlayServerSpawnEntity) {
            clientEntities.add(((WrapperPlayServerSpawnEntity) wrapper).getEntityId());
        } else if (wrapper instanceof WrapperPlayServerDestroyEntities) {
            for (int id : ((WrapperPlayServerDestroyEntities) wrapper).getEntityIds()) {
                clientEntities.remove(id);
            }
        }
    }

    /** Stand-in for tests: a copy of the packets received, oldest first. */
    public synchronized List<PacketWrapper<?>> getSentPackets() {
        return new ArrayList<>(received);
    }

    /** Stand-in for tests: a copy of the ids of the entities spawned on this client and not destroyed. */
    public synchronized Set<Integer> getClientEntities() {
        return new LinkedHashSet<>(clientEntities);
    }
}
