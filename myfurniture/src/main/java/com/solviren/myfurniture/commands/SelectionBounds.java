package com.solviren.myfurniture.commands;

import com.sk89q.worldedit.IncompleteRegionException;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.score.utils.logging.Utils;
import com.solviren.score.utils.messages.SendMessage;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * The block box of a WorldEdit selection or of a WorldGuard region, in one world. The WorldEdit
 * and WorldGuard classes are only touched here, and only once their plugin is known to be
 * present, so the commands work (with a message) on a server without them.
 */
class SelectionBounds {

    private final World world;
    private final int minX, minY, minZ, maxX, maxY, maxZ;

    /**
     * The corners may come in either order. Taking the min and max per axis lets contains and
     * getBlocks rely on min <= max.
     */
    private SelectionBounds(World world, BlockVector3 min, BlockVector3 max) {
        this.world = world;
        this.minX = Math.min(min.x(), max.x());
        this.minY = Math.min(min.y(), max.y());
        this.minZ = Math.min(min.z(), max.z());
        this.maxX = Math.max(min.x(), max.x());
        this.maxY = Math.max(min.y(), max.y());
        this.maxZ = Math.max(min.z(), max.z());
    }

    /**
     * The player's WorldEdit selection in the player's world; null, after telling the player
     * why, when WorldEdit is absent or the selection is not complete.
     */
    static SelectionBounds ofWorldEditSelection(Player player) {
        if (Bukkit.getPluginManager().getPlugin("WorldEdit") == null) {
            send(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cThis command needs the plugin WorldEdit !");
            return null;
        }
        return WorldEditAccess.selection(player);
    }

    /**
     * The WorldGuard region of that id in the world; null, after telling the sender why, when
     * WorldGuard is absent or the region does not exist.
     */
    static SelectionBounds ofWorldGuardRegion(Player sender, World world, String regionId) {
        if (Bukkit.getPluginManager().getPlugin("WorldGuard") == null || Bukkit.getPluginManager().getPlugin("WorldEdit") == null) {
            send(sender, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cThis command needs the plugins WorldGuard and WorldEdit !");
            return null;
        }
        return WorldGuardAccess.region(sender, world, regionId);
    }

    boolean contains(Location location) {
        // A location with no world, or in another world, is never inside, even when its
        // coordinates fall in the box.
        if (location.getWorld() == null || !location.getWorld().equals(world)) return false;
        int x = location.getBlockX(), y = location.getBlockY(), z = location.getBlockZ();
        // Both bounds are inclusive. A box from 0 to 2 on X holds blocks 0, 1 and 2.
        return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
    }

    /**
     * The blocks of the box, from the lowest layer up, at most {@code max} of those that pass
     * the filter.
     */
    List<Block> getBlocks(java.util.function.Predicate<Block> filter, int max) {
        List<Block> blocks = new ArrayList<>();
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    // The limit is checked before each block, so a max of 0 or less returns an
                    // empty list. Reaching the limit stops the scan, and the rest of the box is
                    // never read.
                    if (blocks.size() >= max) return blocks;
                    Block block = new Location(world, x, y, z).getBlock();
                    // Blocks that fail the filter don't count toward max. In a large, mostly empty
                    // box the scan can read every block.
                    if (filter.test(block)) blocks.add(block);
                }
            }
        }
        return blocks;
    }

    /**
     * Sends to the player, or to the console when there is no player.
     */
    static void send(Player player, String message) {
        if (player != null) SendMessage.sendMessageNoPlch(player, message);
        else Utils.sendConsoleMsg(message);
    }

    /**
     * The WorldEdit types are only referenced here, from code reached after ofWorldEditSelection
     * found the plugin.
     */
    private static class WorldEditAccess {

        static SelectionBounds selection(Player player) {
            // Only called once the plugin was found, so this lookup gives the WorldEdit plugin and
            // not null.
            WorldEditPlugin worldEdit = (WorldEditPlugin) Bukkit.getPluginManager().getPlugin("WorldEdit");
            try {
                // The selection is read for the player's current world. WorldEdit throws
                // IncompleteRegionException when pos1 or pos2 is missing there.
                Region region = worldEdit.getSession(player).getSelection(BukkitAdapter.adapt(player.getWorld()));
                return new SelectionBounds(player.getWorld(), region.getMinimumPoint(), region.getMaximumPoint());
            } catch (IncompleteRegionException e) {
                send(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cMake a WorldEdit selection first (pos1 and pos2) !");
                return null;
            }
        }
    }

    /**
     * The WorldGuard types are only referenced here, from code reached after ofWorldGuardRegion
     * found both plugins.
     */
    private static class WorldGuardAccess {

        static SelectionBounds region(Player sender, World world, String regionId) {
            // get gives null when the world has no region manager. That case is reported the same
            // way as an unknown region id.
            var regions = WorldGuard.getInstance().getPlatform().getRegionContainer().get(BukkitAdapter.adapt(world));
            ProtectedRegion region = regions == null ? null : regions.getRegion(regionId);
            if (region == null) {
                send(sender, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cThe region &6" + regionId + " &cdoesn't exist in the world &6" + world.getName());
                return null;
            }
            // Only the region's lowest and highest points are kept, so the bounds are the region's
            // whole box, whatever its shape.
            return new SelectionBounds(world, region.getMinimumPoint(), region.getMaximumPoint());
        }
    }
}
