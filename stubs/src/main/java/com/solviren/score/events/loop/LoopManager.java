// Stand-in for the maker's core library: the activators that run on a timer, and the timer that runs them.
package com.solviren.score.events.loop;

import com.solviren.score.SCore;
import com.solviren.score.features.custom.activators.activator.SActivator;
import com.solviren.score.features.custom.activators.activator.SActivatorWithLoopFeature;
import com.solviren.score.features.custom.loop.LoopFeatures;
import com.solviren.score.splugin.SPlugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.scheduler.BukkitTask;

/**
 * Every tick, each registered loop activator counts down its loop delay; at zero its
 * "run for all" task runs and the count starts again.
 */
public class LoopManager {

    private static LoopManager instance;

    /** activator -> ticks left before it runs */
    private final Map<SActivator, Integer> activators = new LinkedHashMap<>();
    private BukkitTask task;

    public static LoopManager getInstance() {
        if (instance == null) instance = new LoopManager();
        return instance;
    }

    public synchronized void addLoopActivator(SActivator activator) {
        activators.put(activator, delayOf(activator));
        if (task == null && SCore.schedulerHook != null) task = SCore.schedulerHook.runRepeatingTask(this::tick, 1L, 1L);
    }

    public synchronized void removeLoopActivator(SActivator activator) {
        activators.remove(activator);
    }

    /** Forgets the loop activators of the plugin (before it loads its objects again). */
    public synchronized void resetLoopActivators(SPlugin sPlugin) {
        activators.keySet().removeIf(a -> a.getSPlugin() == sPlugin);
    }

    private static int delayOf(SActivator activator) {
        if (!(activator instanceof SActivatorWithLoopFeature)) return 1;
        LoopFeatures loop = ((SActivatorWithLoopFeature) activator).getLoopFeatures();
        return loop == null ? 1 : Math.max(1, loop.getDelayInTicks());
    }

    private void tick() {
        List<Runnable> due = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<SActivator, Integer> entry : activators.entrySet()) {
                int left = entry.getValue() - 1;
                if (left > 0) {
                    entry.setValue(left);
                    continue;
                }
                entry.setValue(delayOf(entry.getKey()));
                if (entry.getKey() instanceof SActivatorWithLoopFeature) {
                    Runnable runnable = ((SActivatorWithLoopFeature) entry.getKey()).getRunnableForAll();
                    if (runnable != null) due.add(runnable);
                }
            }
        }
        due.forEach(Runnable::run);
    }
}
