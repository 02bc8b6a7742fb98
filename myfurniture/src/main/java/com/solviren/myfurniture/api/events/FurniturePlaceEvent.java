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
 * Fired after a player placed a furniture. The placed furniture already exists; cancelling the
 * event makes the caller remove it again.
 */
public class FurniturePlaceEvent extends Event implements Cancellable {

    /**
     * Static so that every FurniturePlaceEvent shares one HandlerList, as Bukkit requires for each
     * event class.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * The player who placed it; null when no player is known.
     */
    @Getter
    @Nullable
    private final Player player;

    @Getter
    private final FurniturePlaced furniturePlaced;

    /**
     * The server event that led to the placement (the interact event of a placement by hand), or
     * null when the furniture was placed through the API or a command.
     */
    @Getter
    @Nullable
    private final Event sourceEvent;

    private boolean cancelled;

    public FurniturePlaceEvent(@Nullable Player player, @NotNull FurniturePlaced furniturePlaced, @Nullable Event sourceEvent) {
        this.player = player;
        this.furniturePlaced = furniturePlaced;
        this.sourceEvent = sourceEvent;
        // Starts not cancelled. Any listener may set the flag, and the last call to setCancelled
        // wins.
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
     * Bukkit finds this static method when listeners register for the event. It must return the
     * same list as getHandlers.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
