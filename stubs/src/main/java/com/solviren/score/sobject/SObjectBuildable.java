// Stand-in for the maker's core library: an object that builds item stacks of itself.
package com.solviren.score.sobject;

import java.util.Map;
import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface SObjectBuildable {

    String getId();

    ItemStack buildItem(int amount, Optional<Player> creator);

    ItemStack buildItem(int amount, Optional<Player> creator, Map<String, Object> settings);

    ItemStack buildItem(int amount, @Nullable InternalData internalData);
}
