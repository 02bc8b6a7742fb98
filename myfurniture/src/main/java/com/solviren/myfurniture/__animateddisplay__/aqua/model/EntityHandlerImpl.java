package com.solviren.myfurniture.__animateddisplay__.aqua.model;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;

/**
 * Every spawn creates a new DislayImpl, which spawns a world entity, recorded under its uuid.
 */
public class EntityHandlerImpl implements IEntityHandler {

    private final Map<UUID, Entity> entities = new HashMap<>();

    @Override
    public FakeEntity spawn(Location location, Consumer<Display> factory) {
        FakeEntity entity = new DislayImpl(location, factory);
        entities.put(entity.getId(), entity.getEntity());
        return entity;
    }

    /**
     * Only a null factory returns early. An unknown uuid still calls the factory, with null.
     */
    public void updateEntity(UUID uuid, Consumer<Entity> factory) {
        Entity entity = entities.get(uuid);
        if (factory == null) {
            return;
        }
        factory.accept(entity);
    }

    /**
     * Unknown uuids are ignored.
     */
    public void teleportEntity(UUID uuid, Location location) {
        if (!entities.containsKey(uuid)) {
            return;
        }

        Entity entity = entities.get(uuid);
        entity.teleport(location);
    }

    public void moveEntity(int id, Location location) {
        // The map is keyed by uuid, so the entity is found by its entity id among the values.
        Entity entity = entities.values().stream().filter(e -> e.getEntityId() == id).findFirst().orElse(null);
        if (entity == null) {
            return;
        }

        entity.teleport(location);
    }

    /**
     * Looks the entity up on the server rather than in the map. Returns null if it is not loaded.
     */
    public Entity getEntity(UUID uuid) {
        return Bukkit.getEntity(uuid);
    }

    public void showEntity(int id) {
    }

    public void hideEntity(int id) {
    }
}
