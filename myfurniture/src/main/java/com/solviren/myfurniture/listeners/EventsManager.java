package com.solviren.myfurniture.listeners;

import com.solviren.myfurniture.furniture.Furniture;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlacedManager;
import com.solviren.score.SolvirenDev;
import com.solviren.score.features.custom.activators.activator.SActivator;
import com.solviren.score.sobject.sactivator.EventInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands an event to the activators of placed furniture: each activator of the furniture's
 * definition whose option is the event's option runs.
 */
public class EventsManager {

    /**
     * With DEBUG set, every activator that runs is reported through testMsg.
     */
    private static final boolean DEBUG = true;

    private static EventsManager instance;

    public static EventsManager getInstance() {
        if (instance == null) {
            instance = new EventsManager();
        }
        return instance;
    }

    /**
     * Runs the matching activators of one placed furniture. When the event names activators (a
     * custom trigger's ids, or activator objects), only those run.
     */
    public void activeOption(FurniturePlaced furniturePlaced, EventInfo eInfo) {
        // Removed furniture never run activators.
        if (furniturePlaced == null || furniturePlaced.isRemoved()) return;
        Furniture furniture = furniturePlaced.getFurniture();
        // Furniture whose definition is not loaded have no activators to run.
        if (furniture == null) return;

        // The activators are copied first: an activator may remove the furniture or reload its
        // definition while the loop runs.
        List<SActivator> activators = new ArrayList<>(furniture.getActivators().getActivators().values());
        for (SActivator activator : activators) {
            // Activators without an option never run; the option must equal the event's.
            if (activator.getOption() == null || !activator.getOption().equals(eInfo.getOption())) continue;
            if (!isWhitelisted(activator, eInfo)) continue;
            SolvirenDev.testMsg("EventsManager run " + activator.getId() + " of " + furniturePlaced.getFurnitureID() + " for " + eInfo.getOption(), DEBUG);
            activator.run(furniturePlaced, eInfo);
            // The loop stops once an activator removed the furniture, so the later ones never run
            // on it.
            if (furniturePlaced.isRemoved()) return;
        }
    }

    /**
     * Runs the matching activators of every placed furniture.
     */
    public void activeOptionAllFP(EventInfo eInfo) {
        // Every placed furniture the manager holds, in its map order.
        for (FurniturePlaced furniturePlaced : FurniturePlacedManager.getInstance().getAllFurniturePlaced().values()) {
            activeOption(furniturePlaced, eInfo);
        }
    }

    /**
     * Both lists must let the activator through. With ids ["a", "b"] only activators a and b
     * (ignoring case) pass, and when activator objects are given as well the activator must also
     * be among them. A null or empty list places no restriction.
     */
    private boolean isWhitelisted(SActivator activator, EventInfo eInfo) {
        List<String> ids = eInfo.getWhitelistActivatorsId();
        if (ids != null && !ids.isEmpty()) {
            boolean found = false;
            for (String id : ids) {
                if (activator.getId().equalsIgnoreCase(id)) {
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        List<SActivator> whitelist = eInfo.getWhitelistActivators();
        if (whitelist != null && !whitelist.isEmpty()) {
            return whitelist.contains(activator);
        }
        return true;
    }
}
