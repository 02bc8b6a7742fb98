// Stand-in for WorldGuard (com.sk89q.worldguard): a named region of a world.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector3;

import java.util.Locale;

/** Region ids are case-insensitive: they are kept in lower case. */
public abstract class ProtectedRegion {

    private final String id;

    protected ProtectedRegion(String id) {
        // Any id is kept here, unlike WorldGuard, which throws IllegalArgumentException for an
        // invalid id.
        this.id = id.toLowerCase(Locale.ROOT);
    }

    public String getId() {
        return id;
    }

    public abstract BlockVector3 getMinimumPoint();

    public abstract BlockVector3 getMaximumPoint();
}
