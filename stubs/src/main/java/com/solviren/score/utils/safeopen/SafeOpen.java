// Stand-in for the maker's core library: asks the protection plugins whether a player may open at a location.
package com.solviren.score.utils.safeopen;

import java.util.UUID;

import org.bukkit.Location;

public class SafeOpen {

    /**
     * True when the player may open there. The library asks the protection plugins it supports;
     * the WorldGuard stand-in keeps regions without flags or members, so it protects nothing and
     * any location in a loaded world is allowed.
     */
    public static boolean verifSafeOpen(UUID playerUUID, Location location) {
        return playerUUID != null && location != null && location.getWorld() != null;
    }
}
