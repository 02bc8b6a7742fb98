// Stand-in server implementation: a task of the tick scheduler.
package standin.scheduler;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public class StandInTask implements BukkitTask {
    private final int id;
    private final Plugin owner;
    private final Runnable body;
    private final boolean sync;
    final long period;
    long nextRun;
    private volatile boolean cancelled;

    StandInTask(int id, Plugin owner, Runnable body, boolean sync, long nextRun, long period) {
        this.id = id;
        this.owner = owner;
        this.body = body;
        this.sync = sync;
        this.nextRun = nextRun;
        this.period = period;
    }

    void run() {
        body.run();
    }

    @Override
    public int getTaskId() {
        return id;
    }

    @Override
    public Plugin getOwner() {
        return owner;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
