// Stand-in for the Paper server API (org.bukkit): a chunk (16 x 16 columns) of a world.
package org.bukkit;

import org.bukkit.entity.Entity;

public interface Chunk {
    int getX();

    int getZ();

    World getWorld();

    Entity[] getEntities();
}
