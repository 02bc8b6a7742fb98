/*
 * Static entry points for other plugins. The two manager getters fetch their managers through each
 * manager's getInstance method. getFurnitureObject wraps the given item stack in a new
 * FurnitureObject on every call.
 */
package com.solviren.myfurniture.api;

import com.solviren.myfurniture.furniture.FurnitureManager;
import com.solviren.myfurniture.furniture.FurnitureObject;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlacedManager;

import org.bukkit.inventory.ItemStack;

public class MyFurnitureAPI {

    public static FurnitureManager getFurnitureManager() {
        return FurnitureManager.getInstance();
    }

    public static FurniturePlacedManager getFurniturePlacedManager() {
        return FurniturePlacedManager.getInstance();
    }

    public static FurnitureObject getFurnitureObject(ItemStack itemStack) {
        return new FurnitureObject(itemStack);
    }

}
