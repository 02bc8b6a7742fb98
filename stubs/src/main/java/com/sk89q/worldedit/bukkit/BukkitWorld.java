// Stand-in for WorldEdit (com.sk89q.worldedit): a server world seen as a WorldEdit world.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.world.World;

final class BukkitWorld implements World {

    private final org.bukkit.World world;

    BukkitWorld(org.bukkit.World world) {
        this.world = world;
    }

    org.bukkit.World getWorld() {
        return world;
    }

    @Override
    public String getName() {
        return world.getName();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof World && ((World) o).getName().equals(getName());
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }
}
