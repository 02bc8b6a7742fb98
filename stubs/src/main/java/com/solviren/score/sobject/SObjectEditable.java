// Stand-in for the maker's core library: an object that menus list (icon and description) and open in an editor.
package com.solviren.score.sobject;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public interface SObjectEditable {

    ItemStack getIconItem();

    List<String> getDescription();

    void openEditor(@NotNull Player player);
}
