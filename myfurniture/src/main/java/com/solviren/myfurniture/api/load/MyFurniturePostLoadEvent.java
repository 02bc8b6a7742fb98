package com.solviren.myfurniture.api.load;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Fired once at the end of the plugin's enable, when the config, the furniture definitions and
 * the placed furniture found in the worlds are loaded.
 */
public class MyFurniturePostLoadEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * The no-argument Event constructor makes this a synchronous event, so it has to be fired from
     * the main server thread.
     */
    public MyFurniturePostLoadEvent() {
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
