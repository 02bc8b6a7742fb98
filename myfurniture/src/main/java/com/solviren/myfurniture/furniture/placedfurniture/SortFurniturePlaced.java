package com.solviren.myfurniture.furniture.placedfurniture;

import java.util.Comparator;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * The orders of the placed furniture list ({@code /mf show-placed sort:<TYPE>}).
 */
public enum SortFurniturePlaced {

    ID,
    OWNER,
    WORLD,
    USAGE;

    public Comparator<FurniturePlaced> getComparator() {
        // Every order falls back to this one on ties: ids compared ignoring case, furniture
        // without an id last.
        Comparator<FurniturePlaced> byId = Comparator.comparing(FurniturePlaced::getFurnitureID, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));
        switch (this) {
            case OWNER:
                // Furniture without owner (or whose owner's name is unknown) come last.
                return Comparator.comparing(SortFurniturePlaced::getOwnerName, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER)).thenComparing(byId);
            case WORLD:
                return Comparator.comparing((FurniturePlaced fp) -> fp.getLocation().getWorld().getName(), String.CASE_INSENSITIVE_ORDER).thenComparing(byId);
            case USAGE:
                // Lowest usage comes first.
                return Comparator.comparingInt(FurniturePlaced::getUsage).thenComparing(byId);
            case ID:
            default:
                return byId;
        }
    }

    /**
     * The name of the furniture's owner, null when it has none or the name is unknown.
     */
    static String getOwnerName(FurniturePlaced furniturePlaced) {
        UUID owner = furniturePlaced.getInternalData().getOwnerUUID();
        if (owner == null) return null;
        OfflinePlayer player = Bukkit.getOfflinePlayer(owner);
        // getName is null for a player the server has never seen, which puts their furniture last.
        return player == null ? null : player.getName();
    }
}
