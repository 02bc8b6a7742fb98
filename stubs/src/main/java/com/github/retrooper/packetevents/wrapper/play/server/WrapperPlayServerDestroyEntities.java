// Stand-in for PacketEvents (com.github.retrooper.packetevents): the destroy-entities packet.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/**
 * Read-only here; PacketEvents' wrapper also has a setter.
 */
public class WrapperPlayServerDestroyEntities extends PacketWrapper<WrapperPlayServerDestroyEntities> {

    private final int[] entityIds;

    public WrapperPlayServerDestroyEntities(int... entityIds) {
        this.entityIds = entityIds.clone();
    }

    public int[] getEntityIds() {
        return entityIds.clone();
    }
}
