// Stand-in for PacketEvents (com.github.retrooper.packetevents): the entity metadata value types used.
package com.github.retrooper.packetevents.protocol.entity.data;

import com.github.retrooper.packetevents.protocol.entity.pose.EntityPose;
import com.github.retrooper.packetevents.protocol.item.ItemStack;

/**
 * Only three of PacketEvents' many metadata types exist in this stub.
 */
public final class EntityDataTypes {

    public static final EntityDataType<Byte> BYTE = new EntityDataType<>("byte");
    public static final EntityDataType<EntityPose> ENTITY_POSE = new EntityDataType<>("entity_pose");
    public static final EntityDataType<ItemStack> ITEMSTACK = new EntityDataType<>("itemstack");

    private EntityDataTypes() {
    }
}
