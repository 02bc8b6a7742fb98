// Stand-in for WorldEdit (com.sk89q.worldedit): converting between server and WorldEdit worlds.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.world.World;

import org.bukkit.Bukkit;

public final class BukkitAdapter {

    private BukkitAdapter() {
    }

    public static World adapt(org.bukkit.World world) {
        return new BukkitWorld(world);
    }

    /** The server world of the WorldEdit world (looked up by name), or null when none has that name. */
    public static org.bukkit.World adapt(World world) {
        if (world instanceof BukkitWorld) return ((BukkitWorld) world).getWorld();
        // An unknown name gives null in this stub; WorldEdit throws IllegalArgumentException
        // instead.
        return Bukkit.getWorld(world.getName());
    }
}
