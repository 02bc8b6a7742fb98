// Stand-in for the Paper server API (org.bukkit): a block of a world.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
    Material getType();

    void setType(Material type);

    int getX();

    int getY();

    int getZ();

    World getWorld();

    Chunk getChunk();

    Location getLocation();

    Block getRelative(BlockFace face);

    Block getRelative(int modX, int modY, int modZ);

    BlockState getState();

    boolean isEmpty();

}
