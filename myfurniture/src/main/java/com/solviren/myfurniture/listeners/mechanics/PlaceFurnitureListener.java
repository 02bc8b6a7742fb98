/*
 * Turns a right click with a furniture item into a placed furniture piece. The handler checks the
 * click type and the item, then cancels the interaction for any valid furniture item. It skips
 * players flagged in the no-click manager. It then computes the placement location through the
 * furniture's creation type and asks the furniture whether the player may place there. Once a
 * piece is created, a place event lets other listeners veto it. If it is not vetoed, one item is
 * taken, a break cooldown starts and the player is flagged in the no-click manager.
 */
package com.solviren.myfurniture.listeners.mechanics;

import com.solviren.myfurniture.api.events.FurniturePlaceEvent;
import com.solviren.myfurniture.furniture.Furniture;
import com.solviren.myfurniture.furniture.FurnitureObject;
import com.solviren.myfurniture.furniture.creations.CreationAbstract;
import com.solviren.myfurniture.furniture.creations.Creations;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;
import com.solviren.myfurniture.listeners.fixes.PlacementsNoClickManager;
import com.solviren.score.SolvirenDev;
import com.solviren.score.sobject.InternalData;
import com.solviren.score.utils.place.OverrideMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlaceFurnitureListener implements Listener {

    private List<Location> firstPlace = new ArrayList<>();

    private static boolean DEBUG = true;

    /**
     * LOWEST priority runs this before other listeners of the same event, so they already see the
     * cancellation set below.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteractEvent(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        Action action = e.getAction();

        // Only right clicks, on a block or in the air, go on; every other action returns here.
        if (!action.equals(Action.RIGHT_CLICK_BLOCK) && !action.equals(Action.RIGHT_CLICK_AIR)) {
            SolvirenDev.testMsg("PlayerInteractListener >> 0.5 ", DEBUG);
            return;
        }

        ItemStack is = e.getItem();
        EquipmentSlot hand = e.getHand();
        if (is == null) return;
        SolvirenDev.testMsg("PlayerInteractListener >> 3 ", DEBUG);

        // The wrapper gets a copy of the held stack; the held stack itself is only changed later,
        // when one item is taken.
        FurnitureObject furnitureObject = new FurnitureObject(is.clone());
        if (!furnitureObject.isValid()) return;
        SolvirenDev.testMsg("PlayerInteractListener >> 4 ", DEBUG);

        // Cancelled as soon as the item is known to be furniture, even if placement then fails, so
        // vanilla use of the item does not go ahead.
        e.setCancelled(true);

        if (PlacementsNoClickManager.getInstance().isPlacementsNoClick(e.getPlayer().getUniqueId())) {
            SolvirenDev.testMsg("PlayerInteractListener >> 0.6 ", DEBUG);
            return;
        }

        SolvirenDev.testMsg("PlayerInteractListener >> 1 ", DEBUG);


        Furniture furniture = furnitureObject.getConfig();
        CreationAbstract creation = Creations.getCreation(furniture);

        Block clicked = e.getClickedBlock();
        Location loc = null;
        // With a block clicked, the target is the block next to the clicked face, e.g. clicking
        // the top face of a block at y=64 gives y=65. A right click in the air leaves loc null and
        // passes null on.
        if (clicked != null) {
            Block against = clicked.getRelative(e.getBlockFace());
            loc = against.getLocation();
        }

        SolvirenDev.testMsg("PlayerInteractListener >> 4.5 ", DEBUG);
        // A clone is passed so the correction cannot shift loc, which is used uncorrected when the
        // piece is created below.
        Location locationForCheck = creation.getTheCorrectedPlacementLocation(loc != null ? loc.clone() : null, p, e.getBlockFace());

        // A null corrected location or a refused placement ends the handler here, with the event
        // already cancelled and no item used.
        if (locationForCheck != null && furniture.checkIfPlayerCanPlaceAt(p, locationForCheck, true)) {
            SolvirenDev.testMsg("PlayerInteractListener >> 4.6 ", DEBUG);

            // The piece keeps existing contents and records the placing player as owner. An empty
            // result means nothing was placed and no item is taken.
            Optional<FurniturePlaced> furniturePlacedOpt = furnitureObject.createFurniturePlaced(loc, OverrideMode.KEEP_EXISTING, p, null, new InternalData().setOwnerUUID(p.getUniqueId()), e.getBlockFace());
            if (!furniturePlacedOpt.isPresent()) return;

            SolvirenDev.testMsg("PlayerInteractListener >> 5 ", DEBUG);
            FurniturePlaceEvent placeEvent = new FurniturePlaceEvent(p, furniturePlacedOpt.get(), e);
            Bukkit.getPluginManager().callEvent(placeEvent);
            // A vetoed event removes the piece that was just created, and returns before any item
            // is taken.
            if (placeEvent.isCancelled()) {
                furniturePlacedOpt.get().remove();
                return;
            }

            SolvirenDev.testMsg("PlayerInteractListener >> 6 ", DEBUG);
            is.setAmount(is.getAmount() - 1);
            BreakFurnitureListener.addCooldown(p, 300);

            // The arm that swings matches the hand that held the item.
            switch (hand) {
                case HAND:
                    p.swingMainHand();
                    break;
                case OFF_HAND:
                    p.swingOffHand();
                default:
                    break;
            }
            // Flagging the player makes the no-click check above return early for their following
            // interactions while the flag lasts.
            PlacementsNoClickManager.getInstance().addPlayer(p.getUniqueId());
            return;

        }
    }
}
