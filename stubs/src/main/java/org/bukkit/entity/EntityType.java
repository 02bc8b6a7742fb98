// Stand-in for the Paper server API (org.bukkit): the entity types the stand-in world can hold.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ITEM, ITEM_DISPLAY, TEXT_DISPLAY, CHEST_MINECART
}
