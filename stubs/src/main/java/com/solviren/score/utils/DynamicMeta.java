// Stand-in for the maker's core library: an item meta being edited, handed between writers before it goes back on the item.
package com.solviren.score.utils;

import org.bukkit.inventory.meta.ItemMeta;

public class DynamicMeta {

    private ItemMeta meta;

    public DynamicMeta(ItemMeta meta) {
        this.meta = meta;
    }

    public ItemMeta getMeta() {
        return meta;
    }
}
