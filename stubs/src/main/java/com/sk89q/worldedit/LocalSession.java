// Stand-in for WorldEdit (com.sk89q.worldedit): a player's session, holding his cuboid selection.
package com.sk89q.worldedit;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.world.World;

/**
 * The selection is two corners in one world, set by the pos1/pos2 commands; a corner set in
 * another world than the selection's starts a new selection there.
 */
public class LocalSession {

    private World selectionWorld;
    private BlockVector3 pos1;
    private BlockVector3 pos2;

    public LocalSession() {
    }

    /**
     * The cuboid between both corners, when both are set in the given world.
     *
     * @throws IncompleteRegionException when a corner is missing or the selection is in another world
     */
    public synchronized Region getSelection(World world) throws IncompleteRegionException {
        if (selectionWorld == null || pos1 == null || pos2 == null || world == null
                || !selectionWorld.getName().equals(world.getName())) {
            throw new IncompleteRegionException();
        }
        return new CuboidRegion(selectionWorld, pos1, pos2);
    }

    /** Sets the first (primary) or second corner in the world. */
    synchronized void setPosition(boolean primary, World world, BlockVector3 position) {
        if (selectionWorld == null || !selectionWorld.getName().equals(world.getName())) {
            selectionWorld = world;
            pos1 = null;
            pos2 = null;
        }
        if (primary) {
            pos1 = position;
        } else {
            pos2 = position;
        }
    }

    /** The number of blocks selected, or -1 while a corner is missing. */
    synchronized long getVolume() {
        if (pos1 == null || pos2 == null) return -1;
        BlockVector3 min = pos1.getMinimum(pos2);
        BlockVector3 max = pos1.getMaximum(pos2);
        return (long) (max.x() - min.x() + 1) * (max.y() - min.y() + 1) * (max.z() - min.z() + 1);
    }
}
