// Stand-in for the Paper server API (org.bukkit): a player's inventory (36 slots, hotbar 0..8).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface PlayerInventory extends Inventory {
    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);

    int getHeldItemSlot();

    void setHeldItemSlot(int slot);
}
