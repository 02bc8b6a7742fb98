package com.solviren.myfurniture.commands;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * /mf we-remove [replaceAir]: removes the furniture placed in the player's WorldEdit selection
 * (at most maxFurniturePlacedUsingCommand). As with /mf remove, replaceAir (default true) also
 * sets their blocks to air.
 */
public class RemoveCommand {

    /**
     * Returns without removing anything when the selection can't be read; the player has already
     * been told why.
     */
    public static void sendRemove(Player player, String[] args) {
        // Boolean.parseBoolean: any text other than "true" turns the air replacement off.
        boolean replaceAir = args.length < 1 || Boolean.parseBoolean(args[0]);

        SelectionBounds bounds = SelectionBounds.ofWorldEditSelection(player);
        if (bounds == null) return;

        int max = PlaceCommand.getMaxPlaced();
        int removed = 0;
        for (FurniturePlaced furniturePlaced : PlaceCommand.getFurniturePlacedIn(bounds)) {
            // The limit is checked before each removal, so at most max furniture go, and a max of
            // 0 or less removes none and reports 0.
            if (removed >= max) break;
            // The location is read before remove(), so its block can still be cleared once the
            // furniture is gone.
            Location location = furniturePlaced.getLocation();
            furniturePlaced.remove();
            if (replaceAir) location.getBlock().setType(Material.AIR);
            removed++;
        }
        SelectionBounds.send(player, MyFurniture.plugin.getNameDesign() + " &7Furniture removed in your selection: &e" + removed + PlaceCommand.limitNote(removed));
    }
}
