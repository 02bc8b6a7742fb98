// Stand-in for PacketEvents (com.github.retrooper.packetevents): the entity-status packet.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/**
 * The status is stored but has no getter; PacketEvents has getStatus.
 */
public class WrapperPlayServerEntityStatus extends PacketWrapper<WrapperPlayServerEntityStatus> {

    private final int entityId;
    private final int status;

    public WrapperPlayServerEntityStatus(int entityId, int status) {
        this.entityId = entityId;
        this.status = status;
    }

    public int getEntityId() {
        return entityId;
    }
}
