// Stand-in for the maker's core library: asks the protection plugins whether a player may place at a location.
package com.solviren.score.utils.safeplace;

import java.util.UUID;

import org.bukkit.Location;

public class SafePlace {

    /**
     * True when the player may place there. The library asks the protection plugins it supports;
     * the WorldGuard stand-in keeps regions without flags or members, so it protects nothing and
     * any location in a loaded world is allowed.
     */
    public static boolean verifSafePlace(UUID playerUUID, Location location) {
        return playerUUID != null && location != null && location.getWorld() != null;
    }
}
