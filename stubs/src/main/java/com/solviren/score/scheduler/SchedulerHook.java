// Stand-in for the maker's core library: runs tasks on the server's scheduler (Paper, not Folia: one main thread).
package com.solviren.score.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.Nullable;

public class SchedulerHook {

    private final Plugin plugin;

    public SchedulerHook(Plugin plugin) {
        this.plugin = plugin;
    }

    /** Runs the task on the main thread after {@code delay} ticks (0: next tick). */
    public BukkitTask runTask(Runnable runnable, long delay) {
        if (delay <= 0) return Bukkit.getScheduler().runTask(plugin, runnable);
        return Bukkit.getScheduler().runTaskLater(plugin, runnable, delay);
    }

    public BukkitTask runRepeatingTask(Runnable runnable, long delay, long period) {
        return Bukkit.getScheduler().runTaskTimer(plugin, runnable, delay, period);
    }

    public BukkitTask runAsyncRepeatingTask(Runnable runnable, long delay, long period) {
        return Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, runnable, delay, period);
    }

    /**
     * Runs the task for the entity after {@code delay} ticks; when the entity is gone by then,
     * {@code retired} runs instead (if given).
     */
    public BukkitTask runEntityTask(Runnable runnable, @Nullable Runnable retired, Entity entity, long delay) {
        return runTask(() -> runForEntity(runnable, retired, entity), delay);
    }

    /** Runs the task for the entity at once when on the main thread, else on the next tick. */
    public void runEntityTaskAsap(Runnable runnable, @Nullable Runnable retired, Entity entity) {
        if (Bukkit.isPrimaryThread()) runForEntity(runnable, retired, entity);
        else runTask(() -> runForEntity(runnable, retired, entity), 0L);
    }

    /** Runs the task for the location at once when on the main thread, else on the next tick. */
    public void runLocationTaskAsap(Runnable runnable, Location location) {
        if (Bukkit.isPrimaryThread()) runnable.run();
        else runTask(runnable, 0L);
    }

    private static void runForEntity(Runnable runnable, @Nullable Runnable retired, Entity entity) {
        if (entity != null && !entity.isValid()) {
            if (retired != null) retired.run();
            return;
        }
        runnable.run();
    }
}
