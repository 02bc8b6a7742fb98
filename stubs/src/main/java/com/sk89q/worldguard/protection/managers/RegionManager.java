// Stand-in for WorldGuard (com.sk89q.worldguard): the regions of one world, by id.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class RegionManager {

    private final Map<String, ProtectedRegion> regions = Collections.synchronizedMap(new TreeMap<>());

    /** The region with the id (case-insensitive), or null. */
    public ProtectedRegion getRegion(String id) {
        return regions.get(id.toLowerCase(Locale.ROOT));
    }

    /** Adds the region, replacing one with the same id. */
    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId(), region);
    }
}
