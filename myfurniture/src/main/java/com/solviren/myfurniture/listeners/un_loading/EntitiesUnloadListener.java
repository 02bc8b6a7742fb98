/*
 * When entities unload, drops them from the placed-furniture cache and from the stored-entity
 * manager, so neither keeps a reference to entities that are no longer loaded.
 */
package com.solviren.myfurniture.listeners.un_loading;

import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlacedManager;
import com.solviren.myfurniture.furniture.placedfurniture.storage.StorageEntityManager;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.EntitiesUnloadEvent;

public class EntitiesUnloadListener implements Listener {

    @EventHandler
    public void onEntitiesUnloadEvent(EntitiesUnloadEvent event) {
        List<Entity> entities = event.getEntities();
        FurniturePlacedManager.getInstance().unCacheFurniturePlaced(entities);
        StorageEntityManager.getInstance().removeEntities(entities);
    }
}
