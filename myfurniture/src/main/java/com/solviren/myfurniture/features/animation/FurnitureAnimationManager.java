package com.solviren.myfurniture.features.animation;

import com.solviren.myfurniture.MyFurniture;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.scheduler.BukkitRunnable;

/**
 * Global manager that runs all active animation instances on a single BukkitRunnable
 * every server tick.
 */
public class FurnitureAnimationManager {

    private static final FurnitureAnimationManager instance = new FurnitureAnimationManager();

    private final Map<UUID, AnimationInstance> activeAnimations = new ConcurrentHashMap<>();
    private BukkitRunnable tickTask;
    /**
     * Volatile because get()/count may be read from other threads; it is only incremented on the
     * main thread.
     */
    private volatile long globalTick = 0;

    public static FurnitureAnimationManager getInstance() {
        return instance;
    }

    /**
     * Start the global tick loop.
     */
    public synchronized void start() {
        // Guard so repeated calls never schedule a second timer that would tick every animation
        // twice.
        if (tickTask != null) return; // Already running

        tickTask = new BukkitRunnable() {
            @Override
            public void run() {
                globalTick++;
                tickAll();
            }
        };
        // Delay 0 and period 1 run on the main thread each tick, as entity changes must happen
        // there.
        tickTask.runTaskTimer(MyFurniture.plugin, 0L, 1L); // Every tick
    }

    /**
     * Stop the global tick loop, stop all active instances and remove their entities.
     */
    public synchronized void stop() {
        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
        for (AnimationInstance anim : activeAnimations.values()) {
            anim.removeEntities();
        }
        activeAnimations.clear();
    }

    /**
     * Register a new animation instance.
     */
    public synchronized void register(UUID id, AnimationInstance instance) {
        activeAnimations.put(id, instance);
        // Auto-start if not running
        if (tickTask == null) {
            // The loop only starts on demand, and stop() leaves it stopped until the next
            // register.
            start();
        }
    }

    /**
     * Unregister an animation instance.
     */
    public synchronized void unregister(UUID id) {
        AnimationInstance anim = activeAnimations.remove(id);
        if (anim != null) {
            // Unregister stops the animation but leaves its entities in the world.
            anim.stop();
        }
    }

    /**
     * Remove an instance and its entities.
     */
    public synchronized void removeAndUnregister(UUID id) {
        AnimationInstance anim = activeAnimations.remove(id);
        if (anim != null) {
            anim.removeEntities();
        }
    }

    /**
     * Get an active instance by ID.
     */
    public AnimationInstance get(UUID id) {
        return activeAnimations.get(id);
    }

    /**
     * Get the number of active animations.
     */
    public int getActiveCount() {
        return activeAnimations.size();
    }

    private void tickAll() {
        Iterator<Map.Entry<UUID, AnimationInstance>> it = activeAnimations.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, AnimationInstance> entry = it.next();
            AnimationInstance anim = entry.getValue();
            // Inactive instances lose their entities and are dropped here, during iteration, which
            // ConcurrentHashMap allows without error.
            if (!anim.isActive()) {
                anim.removeEntities();
                it.remove();
                continue;
            }
            // All instances share one tick counter, so an instance registered later sees a counter
            // that does not start at zero.
            anim.tick(globalTick);
        }
    }
}
