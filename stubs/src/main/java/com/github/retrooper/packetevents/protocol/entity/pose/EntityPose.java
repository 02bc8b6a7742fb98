// Stand-in for PacketEvents (com.github.retrooper.packetevents): an entity pose.
package com.github.retrooper.packetevents.protocol.entity.pose;

/**
 * Only SLEEPING exists in this stub; PacketEvents' EntityPose also has STANDING, CROUCHING and
 * more.
 */
public enum EntityPose {
    SLEEPING
}
