// Stand-in for the maker's core library: the API event fired when a placed furniture is broken (cancellable).
package com.solviren.score.api.myfurniture.events;

import com.solviren.score.api.myfurniture.config.placed.FurniturePlacedInterface;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.Nullable;

public class FurnitureBreakEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    /** How the furniture is broken: by a player's clicks, or by code (commands, no usage left...). */
    public enum BreakMethod {
        NATURAL,
        CUSTOM
    }

    private final Player player;
    private final FurniturePlacedInterface furniturePlaced;
    private final Event sourceEvent;
    private final BreakMethod breakMethod;
    private boolean cancelled;

    public FurnitureBreakEvent(@Nullable Player player, FurniturePlacedInterface furniturePlaced, @Nullable Event sourceEvent, BreakMethod breakMethod) {
        this.player = player;
        this.furniturePlaced = furniturePlaced;
        this.sourceEvent = sourceEvent;
        this.breakMethod = breakMethod;
    }

    @Nullable
    public Player getPlayer() {
        return player;
    }

    public FurniturePlacedInterface getFurniturePlaced() {
        return furniturePlaced;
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
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
