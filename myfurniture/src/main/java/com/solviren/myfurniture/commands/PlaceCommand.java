package com.solviren.myfurniture.commands;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.configs.GeneralConfig;
import com.solviren.myfurniture.furniture.Furniture;
import com.solviren.myfurniture.furniture.FurnitureManager;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlacedManager;
import com.solviren.score.utils.place.OverrideMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Places furniture on a whole area: the player's WorldEdit selection ({@code /mf we-place},
 * {@code /mf we-replace}) or a WorldGuard region ({@code /mf wg-fill-region}). At most
 * maxFurniturePlacedUsingCommand furniture are placed or replaced by one command.
 */
public class PlaceCommand {

    /**
     * /mf we-place {furnitureID}: one furniture in each empty (air) block of the selection that
     * holds no furniture yet.
     */
    public static void sendPlace(Player player, String[] args) {
        if (args.length < 1) {
            SelectionBounds.send(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cError not enough arguments : &6/mf we-place {MF_ID}");
            return;
        }
        Optional<Furniture> furnitureOpt = getFurniture(player, args[0], "/mf we-place {MF_ID}");
        // getFurniture has already told the sender about the unknown id.
        if (!furnitureOpt.isPresent()) return;

        SelectionBounds bounds = SelectionBounds.ofWorldEditSelection(player);
        if (bounds == null) return;

        int placed = fill(bounds, furnitureOpt.get());
        SelectionBounds.send(player, MyFurniture.plugin.getNameDesign() + " &7Furniture &e" + args[0] + " &7placed &e" + placed + " &7time(s) in your selection" + limitNote(placed));
    }

    /**
     * /mf we-replace {furnitureID}: the furniture placed in the selection take the definition of
     * the given furniture.
     */
    public static void sendReplace(Player player, String[] args) {
        if (args.length < 1) {
            SelectionBounds.send(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cError not enough arguments : &6/mf we-replace {MF_ID}");
            return;
        }
        Optional<Furniture> furnitureOpt = getFurniture(player, args[0], "/mf we-replace {MF_ID}");
        if (!furnitureOpt.isPresent()) return;

        SelectionBounds bounds = SelectionBounds.ofWorldEditSelection(player);
        if (bounds == null) return;

        int max = getMaxPlaced();
        int replaced = 0;
        for (FurniturePlaced furniturePlaced : getFurniturePlacedIn(bounds)) {
            // The limit is checked before each replacement, so at most max are replaced; with a
            // limit of 0 nothing is.
            if (replaced >= max) break;
            furniturePlaced.replaceFurnitureConfig(furnitureOpt.get());
            replaced++;
        }
        SelectionBounds.send(player, MyFurniture.plugin.getNameDesign() + " &7Furniture replaced by &e" + args[0] + "&7: &e" + replaced + limitNote(replaced));
    }

    /**
     * /mf wg-fill-region {region} {furnitureID} [world]: like we-place on a WorldGuard region. The
     * world is the player's unless given (it must be given from the console).
     */
    public static void fillRegion(Player player, String[] args) {
        String usage = " &7&o/mf wg-fill-region {region} {MF_ID} {world}";
        // A null player means the console, which has no world of its own, so the world argument is
        // then required; this also keeps player.getWorld() below from being called on null.
        if (args.length < 2 || (player == null && args.length < 3)) {
            SelectionBounds.send(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cError not enough arguments :" + usage);
            return;
        }
        Optional<Furniture> furnitureOpt = getFurniture(player, args[1], usage);
        if (!furnitureOpt.isPresent()) return;

        World world = args.length >= 3 ? Bukkit.getWorld(args[2]) : player.getWorld();
        if (world == null) {
            // The world is null only when Bukkit.getWorld finds no loaded world named args[2], so
            // args[2] exists in this message.
            SelectionBounds.send(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cInvalid world: &6" + args[2] + usage);
            return;
        }

        SelectionBounds bounds = SelectionBounds.ofWorldGuardRegion(player, world, args[0]);
        if (bounds == null) return;

        int placed = fill(bounds, furnitureOpt.get());
        SelectionBounds.send(player, MyFurniture.plugin.getNameDesign() + " &7Furniture &e" + args[1] + " &7placed &e" + placed + " &7time(s) in the region &e" + args[0] + limitNote(placed));
    }

    /**
     * Places the furniture in each air block of the box holding no furniture, up to the limit.
     *
     * @return how many were placed
     */
    private static int fill(SelectionBounds bounds, Furniture furniture) {
        FurniturePlacedManager manager = FurniturePlacedManager.getInstance();
        // The blocks are chosen and capped before anything is placed, so a placement that fails is
        // not made up on another block and the count can end below the limit.
        List<Block> blocks = bounds.getBlocks(block -> block.getType().isAir() && !manager.getFurniturePlaced(block).isPresent(), getMaxPlaced());
        int placed = 0;
        for (Block block : blocks) {
            // No placer: the furniture is centred in the block, as with /mf place from the console.
            if (furniture.place(block.getLocation(), OverrideMode.KEEP_EXISTING, null, null).isPresent()) placed++;
        }
        return placed;
    }

    /**
     * The placed furniture whose location is inside the box.
     */
    static List<FurniturePlaced> getFurniturePlacedIn(SelectionBounds bounds) {
        List<FurniturePlaced> inside = new ArrayList<>();
        for (FurniturePlaced furniturePlaced : FurniturePlacedManager.getInstance().getAllFurniturePlaced().values()) {
            // Removed entries can still be in the manager's map, so they are skipped rather than
            // counted or replaced.
            if (!furniturePlaced.isRemoved() && bounds.contains(furniturePlaced.getLocation())) inside.add(furniturePlaced);
        }
        return inside;
    }

    static int getMaxPlaced() {
        // Read from the config on every call, so a changed limit applies to the next command.
        return GeneralConfig.getInstance().getIntSetting(GeneralConfig.Setting.maxFurniturePlacedUsingCommand.name());
    }

    static String limitNote(int amount) {
        // With a limit of 100, 100 placed shows the note and 99 does not; with a limit of 0 it is
        // always shown.
        return amount >= getMaxPlaced() ? " &6(limit maxFurniturePlacedUsingCommand reached: " + getMaxPlaced() + ")" : "";
    }

    private static Optional<Furniture> getFurniture(Player player, String id, String usage) {
        Optional<Furniture> furnitureOpt = FurnitureManager.getInstance().getLoadedObjectWithID(id);
        if (!furnitureOpt.isPresent()) {
            SelectionBounds.send(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cInvalid furniture id: &6" + id + " &7&o" + usage);
        }
        return furnitureOpt;
    }
}
