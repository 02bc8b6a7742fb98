// Stand-in for the Paper server API (org.bukkit): entities loaded with their chunk.
package org.bukkit.event.world;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import java.util.List;

public class EntitiesLoadEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    /**
     * Only the entities are kept here, unlike Paper's event, which extends ChunkEvent and gives
     * the chunk.
     */
    private final List<Entity> entities;

    public EntitiesLoadEvent(List<Entity> entities) {
        this.entities = entities;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
