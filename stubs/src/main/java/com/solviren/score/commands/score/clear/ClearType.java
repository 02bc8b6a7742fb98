// Stand-in for the maker's core library: which slots of a player's inventory the clear command empties of the plugin's items.
package com.solviren.score.commands.score.clear;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.PlayerInventory;

public enum ClearType {
    /** Every slot: hotbar, storage, armour and off hand. */
    ALL,
    /** The 36 hotbar and storage slots. */
    INVENTORY,
    HOTBAR,
    MAIN_HAND,
    OFF_HAND;

    /** Slot numbers of {@code inventory} (as {@link PlayerInventory#getItem(int)} numbers them) this type covers. */
    public List<Integer> getSlots(PlayerInventory inventory) {
        List<Integer> slots = new ArrayList<>();
        switch (this) {
            case ALL:
                for (int i = 0; i < inventory.getSize(); i++) slots.add(i);
                break;
            case INVENTORY:
                for (int i = 0; i < Math.min(36, inventory.getSize()); i++) slots.add(i);
                break;
            case HOTBAR:
                for (int i = 0; i < 9; i++) slots.add(i);
                break;
            case MAIN_HAND:
                slots.add(inventory.getHeldItemSlot());
                break;
            case OFF_HAND:
                // The off hand follows the 36 storage and 4 armour slots.
                slots.add(40);
                break;
        }
        return slots;
    }

    public static ClearType fromName(String name) {
        for (ClearType type : values()) {
            if (type.name().equalsIgnoreCase(name)) return type;
        }
        return null;
    }
}
