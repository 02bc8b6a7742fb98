/*
 * Keeps each online player's view of nearby placed furniture up to date on an async repeating
 * task, and hides a piece from a player when the server stops tracking its entity for them.
 * startUpdate must be called once to begin the loop. Each pass gathers the furniture around a
 * player, sorts it nearest first, and lets only that player's configured number of closest pieces
 * update. The remaining pieces are hidden and lose their bounding boxes for that player. The
 * constructor replaces the shared static map each time an instance is created.
 */
package com.solviren.myfurniture.listeners;

import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlacedManager;
import com.solviren.myfurniture.playersettings.PlayerSettings;
import com.solviren.myfurniture.playersettings.PlayerSettingsManager;
import com.solviren.score.SCore;

import io.papermc.paper.event.player.PlayerUntrackEntityEvent;

import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class TESTEVENT implements Listener {

    private static Map<Player, Long> cooldownMoveEvent;


    @EventHandler
    public static void onPlayerMoveEvent(PlayerMoveEvent e){
    }


    public TESTEVENT(){
        cooldownMoveEvent = new HashMap<>();
    }

    /**
     * Runs async every 5 ticks, four times a second, starting at once. Entries at the same
     * distance are ordered by their id, so none is dropped from the TreeMap.
     */
    public static void startUpdate() {
        BukkitRunnable bukkitRunnable = new BukkitRunnable() {
            @Override
            public void run() {
                for(Player p : Bukkit.getServer().getOnlinePlayers()){
                    Location pLoc = p.getLocation();
                    try {


                    // Fixed radius of 150 around the player's current location; a player with no
                    // furniture in range is skipped before any sorting.
                    List<FurniturePlaced> furniturePlacedList = FurniturePlacedManager.getInstance().getFurniturePlacedNear(pLoc, 150);
                    if(furniturePlacedList.isEmpty()) continue;

                    //sort furniturePlacedList by distance
                    Map<FurniturePlaced, Double> distanceMap = new HashMap<>();
                    for(FurniturePlaced furniturePlaced : furniturePlacedList){
                        double distance = furniturePlaced.getLocation().distance(pLoc);
                        distanceMap.put(furniturePlaced, distance);
                    }
                    TreeMap<FurniturePlaced, Double> sorted = new TreeMap<>(new Comparator<FurniturePlaced>() {
                        @Override
                        public int compare(FurniturePlaced o1, FurniturePlaced o2) {
                            // Nearest first, so pieces at 3.0 and 7.5 blocks come out in that
                            // order.
                            int byDistance = distanceMap.get(o1).compareTo(distanceMap.get(o2));
                            return byDistance != 0 ? byDistance : o1.getId().compareTo(o2.getId());
                        }

                    });
                    sorted.putAll(distanceMap);


                    // A player whose settings are not loaded is skipped.
                    PlayerSettings playerSettings = PlayerSettingsManager.getInstance().getLoadedObjectWithID(p.getUniqueId().toString()).orElse(null);
                    if(playerSettings == null) continue;
                    // The limit counts down across the sorted pieces. With a limit of 2 and four
                    // pieces, the two nearest are updated, the counter reaches 0, and the third
                    // and fourth are hidden. A limit of 0 or less hides every piece.
                    int maxrenderVisually = playerSettings.getMaxFurnitureRendered().getValue().get();
                    for(FurniturePlaced furniturePlaced : sorted.keySet()){
                        if(maxrenderVisually <= 0){
                            furniturePlaced.hideFurniture(p);
                            furniturePlaced.removeBoundingBoxes(p);
                        }
                        else furniturePlaced.update(p, sorted.get(furniturePlaced), playerSettings);
                        maxrenderVisually--;
                    }
                    }
                    catch(ConcurrentModificationException ignored){}
                }
            }
        };
        SCore.schedulerHook.runAsyncRepeatingTask(bukkitRunnable, 0L, 5L);

    }

    @EventHandler
    public static void onPlayerUntrackEntityEvent(PlayerUntrackEntityEvent e){
        Player p = e.getPlayer();
        Entity entity = e.getEntity();
        // Only entities that map to a placed furniture piece are acted on; any other untracked
        // entity is ignored.
        Optional<FurniturePlaced> furniturePlacedOpt = FurniturePlacedManager.getInstance().getFurniturePlaced(entity);
        if(furniturePlacedOpt.isPresent()) {
            FurniturePlaced furniturePlaced = furniturePlacedOpt.get();
            furniturePlaced.hideFurniture(p);
        }

    }
}
