// Part of the stand-in server (stubs/): a scheduled task; ids start at 1.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * A concrete class with a public constructor in this stub, whereas Bukkit's BukkitTask is an
 * interface implemented by the server.
 */
public class BukkitTask {

    private final int taskId;
    private final Plugin owner;
    private final Runnable runnable;
    private final long period;
    private long nextRun;
    private boolean cancelled;

    public BukkitTask(int taskId, Plugin owner, Runnable runnable, long nextRun, long period) {
        this.taskId = taskId;
        this.owner = owner;
        this.runnable = runnable;
        this.nextRun = nextRun;
        this.period = period;
    }

    public int getTaskId() {
        return taskId;
    }

    public Plugin getOwner() {
        return owner;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Called by the scheduler. */
    public void markCancelled() {
        cancelled = true;
    }

    public long getNextRun() {
        return nextRun;
    }

    public long getPeriod() {
        return period;
    }

    public void setNextRun(long tick) {
        nextRun = tick;
    }

    public Runnable getRunnable() {
        return runnable;
    }
}
