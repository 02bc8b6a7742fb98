// Stand-in server implementation: the scheduler; tasks run in order on server ticks (async ones too, on the tick thread).
package standin.scheduler;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

public class StandInScheduler implements BukkitScheduler {
    private final List<StandInTask> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    public synchronized long getCurrentTick() {
        return currentTick;
    }

    private synchronized StandInTask schedule(Plugin plugin, Runnable body, boolean sync, long delay, long period) {
        if (plugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        // Throws IllegalStateException here, where CraftBukkit's scheduler throws
        // IllegalPluginAccessException, which is not an IllegalStateException.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        StandInTask task = new StandInTask(nextId++, plugin, body, sync, currentTick + Math.max(1, delay), period <= 0 ? -1 : period);
        tasks.add(task);
        return task;
    }

    /** Runs one tick: every task due now, in order of due tick then task id. */
    public void tick() {
        List<StandInTask> due;
        synchronized (this) {
            currentTick++;
            tasks.removeIf(StandInTask::isCancelled);
            due = new ArrayList<>();
            for (StandInTask t : tasks) if (t.nextRun <= currentTick) due.add(t);
            due.sort(Comparator.comparingLong((StandInTask t) -> t.nextRun).thenComparingInt(StandInTask::getTaskId));
        }
        for (StandInTask task : due) {
            if (task.isCancelled()) continue;
            if (task.period < 0) task.cancel();
            else task.nextRun = currentTick + task.period;
            if (!task.getOwner().isEnabled()) {
                task.cancel();
                continue;
            }
            try {
                task.run();
            } catch (Throwable t) {
                task.getOwner().getLogger().log(Level.WARNING, "Task #" + task.getTaskId() + " for "
                        + task.getOwner().getName() + " generated an exception", t);
            }
        }
        synchronized (this) {
            tasks.removeIf(StandInTask::isCancelled);
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, true, 0, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, true, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A negative period becomes 1 here and the task repeats every tick, where CraftBukkit
        // treats a period below zero as run once; both turn a period of 0 into 1.
        return schedule(plugin, task, true, delay, Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, false, 0, -1);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, false, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, false, delay, Math.max(1, period));
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        for (StandInTask t : tasks) if (t.getOwner() == plugin) t.cancel();
    }
}
