package com.solviren.myfurniture.listeners.un_loading;

import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlacedManager;
import com.solviren.myfurniture.furniture.placedfurniture.storage.StorageEntityManager;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.EntitiesLoadEvent;

public class EntitiesLoadListener implements Listener {

    @EventHandler
    public void onEntitiesLoadEvent(EntitiesLoadEvent event) {
        // Caches the furniture and tracks the storage entities of loaded chunks again, as the
        // unload listener dropped them.
        List<Entity> entities = event.getEntities();
        // Both managers receive the same unfiltered list of every entity in the loaded batch, not
        // only furniture.
        FurniturePlacedManager.getInstance().cacheFurniturePlaced(entities);
        StorageEntityManager.getInstance().addEntities(entities);
    }
}
