package com.solviren.myfurniture.utils;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.protocol.attribute.Attributes;
import com.github.retrooper.packetevents.protocol.entity.data.EntityData;
import com.github.retrooper.packetevents.protocol.entity.data.EntityDataTypes;
import com.github.retrooper.packetevents.protocol.entity.type.EntityTypes;
import com.github.retrooper.packetevents.protocol.item.ItemStack;
import com.github.retrooper.packetevents.protocol.item.type.ItemTypes;
import com.github.retrooper.packetevents.util.Vector3d;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerDestroyEntities;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityMetadata;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityStatus;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSetPassengers;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSpawnEntity;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerUpdateAttributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Sends client-side packets for entities that exist only on the given player's client, so the
 * server keeps no record of them and each ID must be tracked by the caller.
 */
public class ShulkerPacketUtilPacketEvent {

    /**
     * Spawns an invisible text display for one player at the exact location and returns its ID.
     */
    public int sendClientTextDisplay(Player player, Location location) {
        // Generate a random entity ID
        int entityId = (int) (Math.random() * Integer.MAX_VALUE);
        // A fresh UUID per call keeps each client-side entity distinct on the client even when
        // spawned at the same spot.
        UUID entityUUID = UUID.randomUUID();

        // Spawn the text display entity packet
        WrapperPlayServerSpawnEntity spawnEntity = new WrapperPlayServerSpawnEntity(
                entityId,  // Entity ID
                Optional.of(entityUUID),  // UUID
                EntityTypes.TEXT_DISPLAY,  // Entity Type
                new Vector3d(location.getX(), location.getY(), location.getZ()),  // Location
                0f,  // Pitch
                0f,  // Yaw
                0f,  // Head Yaw
                0,   // Data
                Optional.empty() ); // Velocity

        // Send the spawn packet
        PacketEvents.getAPI().getPlayerManager().sendPacket(player, spawnEntity);
        // Index 0 is the shared entity flags byte and 0x20 is its invisible bit; sending only this
        // entry leaves every other flag cleared.
        EntityData invisibleData = new EntityData(0, EntityDataTypes.BYTE, (byte) 0x20);  // Invisible flag

        // Metadata Packet: We now send the metadata separately
        WrapperPlayServerEntityMetadata entityMetadata = new WrapperPlayServerEntityMetadata(entityId, Arrays.asList(invisibleData));
        // Metadata must follow the spawn packet, since the client drops metadata for an entity ID
        // it has not yet spawned.
        PacketEvents.getAPI().getPlayerManager().sendPacket(player, entityMetadata);

        // Return the entity ID for further interactions (such as hiding or removing)
        return entityId;
    }

    /**
     * Spawns a shulker for one player, shrunk and invisible, and returns its ID for mounting or
     * removal.
     */
    public int sendClientShulker(Player player, Location location) {


        // The ID is random in 0 to Integer.MAX_VALUE - 1 and is not checked against real entities
        // or earlier calls, so a collision with an existing ID is possible.
        int entityId = (int) (Math.random() * Integer.MAX_VALUE);
        // Each call yields a new UUID, so two shulkers at one location stay separate client
        // entities.
        UUID entityUUID = UUID.randomUUID();

        // Spawn the shulker entity packet
        WrapperPlayServerSpawnEntity spawnEntity = new WrapperPlayServerSpawnEntity(
                entityId,                       // Entity ID
                Optional.of(entityUUID),        // UUID
                EntityTypes.SHULKER,            // Entity Type
                new Vector3d(location.getX(), location.getY()+20, location.getZ()),  // Location
                0f,                             // Pitch
                0f,                             // Yaw
                0f,                             // Head Yaw
                0,                              // Data
                Optional.empty()                // Velocity
        );

        // Send the spawn packet
        PacketEvents.getAPI().getPlayerManager().sendPacket(player, spawnEntity);

        // Shrink the shulker with the scale attribute
        WrapperPlayServerUpdateAttributes.Property shrinkScaleAttribute = new WrapperPlayServerUpdateAttributes.Property(Attributes.SCALE, 0.01, new ArrayList<>());
        // Scale 0.01 shrinks the shulker to one hundredth of its normal size; the empty list means
        // no modifiers stack on that base value.
        WrapperPlayServerUpdateAttributes updateAttributes = new WrapperPlayServerUpdateAttributes(entityId, Arrays.asList(shrinkScaleAttribute));
        // Sent after the spawn so the client already knows the entity ID when the attribute update
        // arrives.
        PacketEvents.getAPI().getPlayerManager().sendPacket(player, updateAttributes);

        // Same entity flags byte at index 0 with only the invisible bit set.
        EntityData invisibleData = new EntityData(0, EntityDataTypes.BYTE, (byte) 0x20);  // Invisible flag

        // Metadata Packet: We now send the metadata separately
        WrapperPlayServerEntityMetadata entityMetadata = new WrapperPlayServerEntityMetadata(entityId, Arrays.asList(invisibleData));
        PacketEvents.getAPI().getPlayerManager().sendPacket(player, entityMetadata);

        // Return the entity ID for further interactions (such as hiding or removing)
        return entityId;
    }

    /**
     * Same as sendClientShulker but without the scale packet, so the shulker stays full size; it
     * is static, unlike the other spawners.
     */
    public static int sendClientShulkerDebug(Player player, Location location) {

        // Generate a random entity ID
        int entityId = (int) (Math.random() * Integer.MAX_VALUE);
        UUID entityUUID = UUID.randomUUID();

        // Spawn the shulker entity packet
        WrapperPlayServerSpawnEntity spawnEntity = new WrapperPlayServerSpawnEntity(
                entityId,                       // Entity ID
                Optional.of(entityUUID),        // UUID
                EntityTypes.SHULKER,            // Entity Type
                new Vector3d(location.getX(), location.getY()+20, location.getZ()),  // Location
                0f,                             // Pitch
                0f,                             // Yaw
                0f,                             // Head Yaw
                0,                              // Data
                Optional.empty()                // Velocity
        );

        // Send the spawn packet
        PacketEvents.getAPI().getPlayerManager().sendPacket(player, spawnEntity);

        EntityData invisibleData = new EntityData(0, EntityDataTypes.BYTE, (byte) 0x20);  // Invisible flag

        // Metadata Packet: We now send the metadata separately
        WrapperPlayServerEntityMetadata entityMetadata = new WrapperPlayServerEntityMetadata(entityId, Arrays.asList(invisibleData));
        PacketEvents.getAPI().getPlayerManager().sendPacket(player, entityMetadata);

        // Return the entity ID for further interactions (such as hiding or removing)
        return entityId;
    }

    /**
     * Spawns an item display holding a diamond sword for one player, at the location's exact
     * coordinates.
     */
    public int sendClientItemDisplay(Player player, Location location) {
        // Generate a random entity ID
        int entityId = (int) (Math.random() * Integer.MAX_VALUE);
        UUID entityUUID = UUID.randomUUID();

        // Spawn the item display entity packet
        WrapperPlayServerSpawnEntity spawnEntity = new WrapperPlayServerSpawnEntity(
                entityId,  // Entity ID
                Optional.of(entityUUID),  // UUID
                EntityTypes.ITEM_DISPLAY,  // Entity Type
                new Vector3d(location.getX(), location.getY(), location.getZ()),  // Location
                0f,  // Pitch
                0f,  // Yaw
                0f,  // Head Yaw
                0,   // Data
                Optional.empty() ); // Velocity

        // Send the spawn packet
        PacketEvents.getAPI().getPlayerManager().sendPacket(player, spawnEntity);

        // Create a diamond sword ItemStack
        ItemStack diamondSword = ItemStack.builder()
                .type(ItemTypes.DIAMOND_SWORD)
                .build();

        // Set the item using metadata
        EntityData itemData = new EntityData(23, EntityDataTypes.ITEMSTACK, diamondSword);  // Metadata index 23 for ItemStack

        // Metadata Packet to set the item
        WrapperPlayServerEntityMetadata entityMetadata = new WrapperPlayServerEntityMetadata(entityId, Arrays.asList(itemData));
        // Only the item entry is sent, so every other display property stays at the client
        // default.
        PacketEvents.getAPI().getPlayerManager().sendPacket(player, entityMetadata);

        // Return the entity ID for further interactions (like hiding or removing)
        return entityId;
    }

    // Mount the shulker as a passenger of the vehicle entity
    public void mountShulker(Player player, int shulkerId, int vehicleEntityId) {
        // Make the shulker ride the vehicle entity
        WrapperPlayServerSetPassengers setPassengers = new WrapperPlayServerSetPassengers(
                vehicleEntityId,  // Vehicle (entity with passengers)
                new int[]{shulkerId});  // Passenger (entity ID of the shulker)

        // Send the packet to the player
        PacketEvents.getAPI().getPlayerManager().sendPacket(player, setPassengers);
    }

    /**
     * Destroys several client-side entities in one packet; IDs the client does not know are
     * ignored by the client.
     */
    public void removeClientEntity(Player player, int[] entityIds) {
        WrapperPlayServerDestroyEntities destroyEntities = new WrapperPlayServerDestroyEntities(
                entityIds
        );
        // Send the packet to the player
        PacketEvents.getAPI().getPlayerManager().sendPacket(player, destroyEntities);
    }

    /**
     * Single-ID form of the method above, wrapping the ID in a one-element array.
     */
    public void removeClientEntity(Player player, int entityId) {
        WrapperPlayServerDestroyEntities destroyEntities = new WrapperPlayServerDestroyEntities(
                new int[]{entityId}
        );

        PacketEvents.getAPI().getPlayerManager().sendPacket(player, destroyEntities);
    }

    /**
     * Sends entity status 35 for the given ID to this player only; nothing here changes visibility
     * flags.
     */
    public void showClientEntity(Player player, int entityId) {
        // Send entity status 35 for the entity
        WrapperPlayServerEntityStatus entityStatus = new WrapperPlayServerEntityStatus(
                entityId,  // Entity ID
                35         // Status
        );

        // Send the packet to the player
        PacketEvents.getAPI().getPlayerManager().sendPacket(player, entityStatus);
    }
}
