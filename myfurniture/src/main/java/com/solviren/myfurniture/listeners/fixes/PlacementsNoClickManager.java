package com.solviren.myfurniture.listeners.fixes;

import com.solviren.score.SCore;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * One click of a player can reach several handlers (the interact event, the interact-at-entity
 * event, the arm swing, a placement). The first handler that acts on the click adds the player
 * here, and the others skip the player until the next server tick.
 */
public class PlacementsNoClickManager {

    /**
     * Created lazily on the first getInstance call and shared by every listener.
     */
    private static PlacementsNoClickManager instance;

    /**
     * Holds a player only from addPlayer until the scheduled removal.
     */
    private final Set<UUID> players;

    public PlacementsNoClickManager() {
        this.players = new HashSet<>();
    }

    public static PlacementsNoClickManager getInstance() {
        if (instance == null) {
            instance = new PlacementsNoClickManager();
        }
        return instance;
    }

    /**
     * Marks the player as handled for the current click; the mark is cleared on the next tick.
     */
    public void addPlayer(UUID uuid) {
        // Only the first add of a click schedules the clearing.
        if (players.add(uuid)) {
            // A delay of 1 covers every handler of the same click that runs in the current tick.
            SCore.schedulerHook.runTask(() -> players.remove(uuid), 1L);
        }
    }

    /**
     * True only between addPlayer and the next tick.
     */
    public boolean isPlacementsNoClick(UUID uuid) {
        return players.contains(uuid);
    }
}
