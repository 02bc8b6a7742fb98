// Stand-in for the Paper server API (org.bukkit): a snapshot of a block's state.
package org.bukkit.block;

import org.bukkit.Material;

public interface BlockState {
    Block getBlock();

    Material getType();

    void setType(Material type);

    boolean update(boolean force, boolean applyPhysics);
}
