// Stand-in for PacketEvents (com.github.retrooper.packetevents): the spawn-entity packet.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.protocol.entity.type.EntityType;
import com.github.retrooper.packetevents.util.Vector3d;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

import java.util.Optional;
import java.util.UUID;

/**
 * Here headYaw and data are stored but have no getters, unlike PacketEvents' getHeadYaw and
 * getData, and no field has a setter.
 */
public class WrapperPlayServerSpawnEntity extends PacketWrapper<WrapperPlayServerSpawnEntity> {

    private final int entityId;
    private final Optional<UUID> uuid;
    private final EntityType entityType;
    private final Vector3d position;
    private final float pitch;
    private final float yaw;
    private final float headYaw;
    private final int data;
    private final Optional<Vector3d> velocity;

    public WrapperPlayServerSpawnEntity(int entityId, Optional<UUID> uuid, EntityType entityType, Vector3d position,
                                        float pitch, float yaw, float headYaw, int data, Optional<Vector3d> velocity) {
        this.entityId = entityId;
        this.uuid = uuid;
        this.entityType = entityType;
        this.position = position;
        this.pitch = pitch;
        this.yaw = yaw;
        this.headYaw = headYaw;
        this.data = data;
        this.velocity = velocity;
    }

    public int getEntityId() {
        return entityId;
    }

    public Optional<UUID> getUUID() {
        return uuid;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public Vector3d getPosition() {
        return position;
    }

    public float getPitch() {
        return pitch;
    }

    public float getYaw() {
        return yaw;
    }

    public Optional<Vector3d> getVelocity() {
        return velocity;
    }
}
