// Stand-in for the maker's core library events (com.solviren.sevents): a projectile hitting a player.
package com.solviren.sevents.events.projectile.hitplayer;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ProjectileHitPlayerEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Entity projectile;
    private boolean cancelled;

    public ProjectileHitPlayerEvent(Entity projectile) {
        this.projectile = projectile;
    }

    /** The projectile. */
    public Entity getEntity() {
        return projectile;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
