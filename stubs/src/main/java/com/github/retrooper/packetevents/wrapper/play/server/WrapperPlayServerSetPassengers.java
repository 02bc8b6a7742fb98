// Stand-in for PacketEvents (com.github.retrooper.packetevents): the set-passengers packet.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/**
 * Read-only here; PacketEvents' wrapper also has setters.
 */
public class WrapperPlayServerSetPassengers extends PacketWrapper<WrapperPlayServerSetPassengers> {

    private final int entityId;
    private final int[] passengers;

    public WrapperPlayServerSetPassengers(int entityId, int[] passengers) {
        this.entityId = entityId;
        this.passengers = passengers.clone();
    }

    public int getEntityId() {
        return entityId;
    }

    public int[] getPassengers() {
        return passengers.clone();
    }
}
