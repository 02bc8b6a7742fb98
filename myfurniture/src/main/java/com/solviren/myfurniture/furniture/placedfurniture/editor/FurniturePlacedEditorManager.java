/*
 * Lazily creates one shared manager that builds a FurniturePlacedEditor for each placed furniture
 * and checks clicks before the inherited handling. A click on an item whose name contains Teleport
 * moves the player to the furniture, and any other click goes to the superclass.
 */
package com.solviren.myfurniture.furniture.placedfurniture.editor;

import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;
import com.solviren.score.features.editor.FeatureEditorManagerInterface;
import com.solviren.score.utils.obfuscation.KeepMethod;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * Opens the menu of one placed furniture and handles its clicks; its Teleport button takes the
 * player to the furniture.
 */
public class FurniturePlacedEditorManager extends FeatureEditorManagerInterface<FurniturePlaced, FurniturePlacedEditor> {

    private static FurniturePlacedEditorManager instance;

    public static FurniturePlacedEditorManager getInstance() {
        if (instance == null) {
            instance = new FurniturePlacedEditorManager();
        }
        return instance;
    }

    @Override
    @KeepMethod
    public FurniturePlacedEditor buildEditor(FurniturePlaced parent) {
        return new FurniturePlacedEditor(parent);
    }

    @Override
    protected void clicked(Player player, FurniturePlacedEditor editor, int slot, ItemStack item, String name, ClickType click) {
        // The match is on a substring of the clicked item's name, so any name containing Teleport
        // triggers it, and the inherited handler never sees that click.
        if (name.contains("Teleport")) {
            FurniturePlaced furniturePlaced = editor.getParent();
            // The player keeps the direction they look in.
            Location location = furniturePlaced.getLocation().clone();
            location.setYaw(player.getLocation().getYaw());
            location.setPitch(player.getLocation().getPitch());
            player.closeInventory();
            player.teleport(location);
            return;
        }
        super.clicked(player, editor, slot, item, name, click);
    }
}
