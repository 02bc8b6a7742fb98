/*
 * Puts a player into the sleeping pose on their own client only, by sending an entity metadata
 * packet through PacketEvents straight to that player's connection.
 */
package com.solviren.myfurniture.utils;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.protocol.entity.data.EntityData;
import com.github.retrooper.packetevents.protocol.entity.data.EntityDataTypes;
import com.github.retrooper.packetevents.protocol.entity.pose.EntityPose;
import com.github.retrooper.packetevents.protocol.player.User;
import com.github.retrooper.packetevents.util.Vector3d;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityMetadata;

import java.util.Collections;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class SleepPacketUtil {

    public static void makeSleep(Player player, Location location) {

        User packetPlayer = PacketEvents.getAPI().getPlayerManager().getUser(player);

        // A player with no PacketEvents user gets no packet, and the method returns without error.
        if (packetPlayer == null) {
            return;
        }

        Object playerChannel = packetPlayer.getChannel();

        Vector3d bedPosition = new Vector3d(location.getX(), location.getY(), location.getZ());

        // Update the player's metadata to reflect sleeping
        EntityData sleepingMetadata = new EntityData(6, EntityDataTypes.ENTITY_POSE, EntityPose.SLEEPING);

        // The packet targets the player's own entity ID and goes only to their channel, so only
        // that player's client shows the pose, written at metadata index 6.
        WrapperPlayServerEntityMetadata metadataPacket = new WrapperPlayServerEntityMetadata(player.getEntityId(), Collections.singletonList(sleepingMetadata));
        PacketEvents.getAPI().getProtocolManager().sendPacket(playerChannel, metadataPacket);
    }

    private static float adjustYawForSleeping(float originalYaw) {
        // Mirrors the yaw about -90 degrees: a yaw of 30 gives -120, and a yaw of 0 gives -90.
        return -90.0f - originalYaw;
    }

}
