// Stand-in for the Paper server API (org.bukkit): an inventory (slots of item stacks).
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

import java.util.HashMap;
import java.util.List;

public interface Inventory extends Iterable<ItemStack> {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    /** Adds the items, stacking where possible; returns what did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    ItemStack[] getContents();

    boolean contains(Material material);

    boolean isEmpty();

    void clear();

    void clear(int index);

    List<HumanEntity> getViewers();
}
