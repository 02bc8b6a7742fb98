// Stand-in for WorldGuard (com.sk89q.worldguard): the region managers of the worlds.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.protection.managers.RegionManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Regions are kept in memory while the server runs (not saved). */
public class RegionContainer {

    private final Map<String, RegionManager> managers = new ConcurrentHashMap<>();

    /** The region manager of the world (by name), created empty on first use; null for no world. */
    public RegionManager get(World world) {
        if (world == null) return null;
        // An unknown world gets a new empty manager here; WorldGuard may return null when that
        // world's regions are disabled or not loaded.
        return managers.computeIfAbsent(world.getName(), name -> new RegionManager());
    }
}
