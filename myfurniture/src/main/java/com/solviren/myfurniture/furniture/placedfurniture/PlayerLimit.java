package com.solviren.myfurniture.furniture.placedfurniture;

import com.solviren.score.utils.numbers.NTools;

import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

/**
 * How many furniture a player may have placed, given by permission nodes:
 * <ul>
 *     <li>{@code mf.limit.<n>}: at most n furniture placed in total;</li>
 *     <li>{@code mf.limit.<furnitureId>.<n>}: at most n furniture of that id.</li>
 * </ul>
 * The {@code MyFurniture.} prefix works too. When several nodes of one kind are held, the highest
 * number counts. A player without any such node (ops included, unless the node is given to them)
 * has no limit.
 */
public class PlayerLimit {

    /**
     * Both prefixes are lowercase because each node is lowercased before the comparison, so
     * "MyFurniture.limit." matches as well.
     */
    private static final String[] PREFIXES = {"mf.limit.", "myfurniture.limit."};

    /**
     * The result of a check: whether one more furniture may be placed, and the limit that applies
     * (the one reached when the placement is refused; -1 when no limit applies).
     */
    public static class PlayerLimitResult {
        public final boolean canPlaceMoreBlocks;
        public final int limit;

        public PlayerLimitResult(boolean canPlaceMoreBlocks, int limit) {
            this.canPlaceMoreBlocks = canPlaceMoreBlocks;
            this.limit = limit;
        }
    }

    /**
     * @param furnitureId the furniture about to be placed; its own limit is checked too
     */
    public static PlayerLimitResult canPlaceMoreBlocks(Player player, Optional<String> furnitureId) {
        FurniturePlacedManager manager = FurniturePlacedManager.getInstance();

        if (furnitureId.isPresent()) {
            Optional<Integer> idLimit = getLimit(player, furnitureId.get());
            // The id limit is checked first, so when both limits are reached the refusal reports
            // the id limit.
            if (idLimit.isPresent() && manager.getAmountOfFurniturePlacedBy(player.getUniqueId(), furnitureId.get()) >= idLimit.get()) {
                return new PlayerLimitResult(false, idLimit.get());
            }
        }

        Optional<Integer> globalLimit = getLimit(player, null);
        if (globalLimit.isPresent() && manager.getAmountOfFurniturePlacedBy(player.getUniqueId()) >= globalLimit.get()) {
            return new PlayerLimitResult(false, globalLimit.get());
        }

        // An allowed placement reports only the global limit, even when an id limit also applies;
        // -1 when no global node is held.
        return new PlayerLimitResult(true, globalLimit.orElse(-1));
    }

    /**
     * The highest limit held for the furniture id (or the global one when the id is null).
     */
    public static Optional<Integer> getLimit(Player player, String furnitureId) {
        Integer limit = null;
        for (PermissionAttachmentInfo info : player.getEffectivePermissions()) {
            // Nodes set to false are ignored.
            if (!info.getValue()) continue;
            String perm = info.getPermission().toLowerCase();
            for (String prefix : PREFIXES) {
                if (!perm.startsWith(prefix)) continue;
                String rest = perm.substring(prefix.length());
                String idPart = null;
                String amountPart = rest;
                // The last dot splits id from amount, so ids may contain dots:
                // "mf.limit.chair.oak.5" gives id "chair.oak" and 5. Without a dot the whole rest
                // is the amount: "mf.limit.20" is the global limit 20.
                int dot = rest.lastIndexOf('.');
                if (dot >= 0) {
                    idPart = rest.substring(0, dot);
                    amountPart = rest.substring(dot + 1);
                }
                // A node with an id counts only for that id, and a bare number only for the global
                // limit.
                boolean sameTarget = furnitureId == null ? idPart == null : furnitureId.equalsIgnoreCase(idPart);
                if (!sameTarget || !NTools.isNumber(amountPart)) continue;
                // A number beyond the int range is cast to Integer.MAX_VALUE (or MIN_VALUE when
                // negative).
                int amount = (int) Double.parseDouble(amountPart);
                if (limit == null || amount > limit) limit = amount;
            }
        }
        return Optional.ofNullable(limit);
    }
}
