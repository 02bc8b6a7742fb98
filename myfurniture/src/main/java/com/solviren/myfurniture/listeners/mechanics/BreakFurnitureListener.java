package com.solviren.myfurniture.listeners.mechanics;

import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlacedManager;
import com.solviren.myfurniture.furniture.placedfurniture.TargetResult;
import com.solviren.myfurniture.listeners.activators.PlayerAllClickOnListener;
import com.solviren.myfurniture.listeners.fixes.PlacementsNoClickManager;
import com.solviren.score.SolvirenDev;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Breaks furniture with left clicks. A display has no hitbox, so the furniture is the one the
 * player targets (ray trace on its bounding boxes), and a left click reaches the server either as
 * a left-click interact event or as an arm swing: the first of them handles the click.
 */
public class BreakFurnitureListener implements Listener {

    /**
     * Passed to every testMsg call in this class.
     */
    private static final boolean DEBUG = true;

    /**
     * Player uuid to the time (ms) until which the player cannot break furniture.
     */
    private static final Map<UUID, Long> cooldowns = new HashMap<>();

    /**
     * Keeps the player from breaking furniture for the next milliseconds, for example right
     * after a placement, whose arm swing must not break what was just placed.
     */
    public static void addCooldown(Player player, int milliseconds) {
        // Overwrites any earlier end time, so a shorter call can shorten a running cooldown.
        // Example: 300 ms set at t=1000 blocks until t=1300.
        cooldowns.put(player.getUniqueId(), System.currentTimeMillis() + milliseconds);
    }

    private static boolean isInCooldown(Player player) {
        Long end = cooldowns.get(player.getUniqueId());
        if (end == null) return false;
        // An expired entry is removed only when it is looked up here.
        if (end <= System.currentTimeMillis()) {
            cooldowns.remove(player.getUniqueId());
            return false;
        }
        return true;
    }

    /**
     * LOW runs after PlaceFurnitureListener at LOWEST.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerInteractEvent(PlayerInteractEvent e) {
        Action action = e.getAction();
        // Only left clicks break. Right clicks go to PlayerRightClickOnListener.
        if (!action.equals(Action.LEFT_CLICK_AIR) && !action.equals(Action.LEFT_CLICK_BLOCK)) return;

        Optional<FurniturePlaced> broken = onLeftClick(e.getPlayer(), e);
        // The block behind the furniture is not hit by the click that reached the furniture.
        if (broken.isPresent()) e.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerAnimationEvent(PlayerAnimationEvent e) {
        // Any arm swing reaches here and is never cancelled. The cooldown and the no-click mark
        // decide whether it acts.
        onLeftClick(e.getPlayer(), e);
    }

    /**
     * Runs the all-click activators of the targeted furniture, then breaks it when its creation
     * accepts this click (clickToBreak).
     *
     * @return the furniture the click reached, empty when the click was not for a furniture
     */
    private Optional<FurniturePlaced> onLeftClick(Player player, Event e) {
        if (isInCooldown(player)) {
            SolvirenDev.testMsg("BreakFurnitureListener >> cooldown", DEBUG);
            return Optional.empty();
        }
        // The click was already handled (other event of the same click, or a placement).
        if (PlacementsNoClickManager.getInstance().isPlacementsNoClick(player.getUniqueId())) return Optional.empty();

        Optional<TargetResult> targetOpt = FurniturePlacedManager.getInstance().getFurniturePlacedDisplayTargetByPlayer(player);
        if (!targetOpt.isPresent()) return Optional.empty();
        FurniturePlaced furniturePlaced = targetOpt.get().getFurniturePlaced();
        // Removed furniture, or furniture without a config, counts as no target: nothing fires and
        // the player is not marked.
        if (furniturePlaced.isRemoved() || furniturePlaced.getFurniture() == null) return Optional.empty();

        SolvirenDev.testMsg("BreakFurnitureListener >> left click on " + furniturePlaced.getFurnitureID(), DEBUG);

        // Marks the player as handled for this click, so the other event of the click is skipped.
        if (e instanceof PlayerInteractEvent) PlayerAllClickOnListener.onInteract((PlayerInteractEvent) e, furniturePlaced);
        else if (e instanceof PlayerAnimationEvent) PlayerAllClickOnListener.onInteract((PlayerAnimationEvent) e, furniturePlaced);
        // Marked here too, whichever branch ran above.
        PlacementsNoClickManager.getInstance().addPlayer(player.getUniqueId());

        // The furniture is returned even when it did not break, so every left click that reaches
        // furniture cancels the interact event.
        if (tryBreak(furniturePlaced)) {
            breakFurniture(player, furniturePlaced, e);
        }
        return Optional.of(furniturePlaced);
    }

    /**
     * Asks the creation whether this click breaks it (it shakes while more clicks are needed).
     */
    private static boolean tryBreak(FurniturePlaced furniturePlaced) {
        // With no creation the furniture is never broken by clicks.
        return furniturePlaced.getCreation() != null && furniturePlaced.getCreation().tryBreak();
    }

    /**
     * Breaks the furniture as the player, dropping its item (permission checks and the break
     * event are done by the furniture).
     */
    private static void breakFurniture(Player player, FurniturePlaced furniturePlaced, Event sourceEvent) {
        furniturePlaced.breakFurniture(player, true, sourceEvent, FurniturePlaced.BreakMethod.NATURAL);
    }
}
