// Stand-in for PacketEvents (com.github.retrooper.packetevents): the entity types used.
package com.github.retrooper.packetevents.protocol.entity.type;

/**
 * Only three types; PacketEvents defines many more.
 */
public final class EntityTypes {

    public static final EntityType ITEM_DISPLAY = new EntityType("minecraft:item_display");
    public static final EntityType SHULKER = new EntityType("minecraft:shulker");
    public static final EntityType TEXT_DISPLAY = new EntityType("minecraft:text_display");

    private EntityTypes() {
    }
}
