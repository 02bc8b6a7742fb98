// Stand-in for the Paper server API (org.bukkit): an equipment slot (hand, armour).
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD
}
