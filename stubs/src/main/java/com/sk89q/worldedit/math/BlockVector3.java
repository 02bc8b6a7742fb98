// Stand-in for WorldEdit (com.sk89q.worldedit): an immutable block position.
package com.sk89q.worldedit.math;

/**
 * Only accessors, minimum, maximum and equality; WorldEdit's BlockVector3 also has arithmetic such
 * as add and subtract.
 */
public final class BlockVector3 {

    private final int x;
    private final int y;
    private final int z;

    private BlockVector3(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockVector3 at(int x, int y, int z) {
        return new BlockVector3(x, y, z);
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public int z() {
        return z;
    }

    /** The smallest coordinates of both, on each axis. */
    public BlockVector3 getMinimum(BlockVector3 other) {
        return at(Math.min(x, other.x), Math.min(y, other.y), Math.min(z, other.z));
    }

    /** The largest coordinates of both, on each axis. */
    public BlockVector3 getMaximum(BlockVector3 other) {
        return at(Math.max(x, other.x), Math.max(y, other.y), Math.max(z, other.z));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BlockVector3)) return false;
        BlockVector3 other = (BlockVector3) o;
        return x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
