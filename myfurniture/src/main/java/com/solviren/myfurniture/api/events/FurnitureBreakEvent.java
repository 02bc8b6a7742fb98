package com.solviren.myfurniture.api.events;

import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;

import lombok.Getter;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fired before a placed furniture is broken. Cancelling it keeps the furniture, its title and
 * its storage in place and drops nothing.
 */
public class FurnitureBreakEvent extends Event implements Cancellable {

    /**
     * Bukkit keeps listeners in one HandlerList per event class, so this list is static and shared
     * by every instance.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * The player who breaks it; null for a break with no player (no usage left, a command).
     */
    @Getter
    @Nullable
    private final Player player;

    @Getter
    private final FurniturePlaced furniturePlaced;

    /**
     * The server event that led to the break, or null.
     */
    @Getter
    @Nullable
    private final Event sourceEvent;

    /**
     * NATURAL for a player breaking it in the world, CUSTOM for every other way.
     */
    @Getter
    private final FurniturePlaced.BreakMethod breakMethod;

    private boolean cancelled;

    public FurnitureBreakEvent(@Nullable Player player, @NotNull FurniturePlaced furniturePlaced, @Nullable Event sourceEvent, @NotNull FurniturePlaced.BreakMethod breakMethod) {
        this.player = player;
        this.furniturePlaced = furniturePlaced;
        this.sourceEvent = sourceEvent;
        this.breakMethod = breakMethod;
        // A new event starts not cancelled. The last listener to call setCancelled decides the
        // final value.
        this.cancelled = false;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return HANDLERS;
    }

    /**
     * Bukkit looks up this static method when listeners for the event are registered. It and
     * getHandlers return the same list.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
