// Stand-in for the Paper server API (org.bukkit): what holds an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
