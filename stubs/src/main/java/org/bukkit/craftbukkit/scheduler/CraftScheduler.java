// Part of the stand-in server (stubs/): the tick clock, 20 ticks a second, that moves only when told to.
// A delay of 0 runs on the next tick.
package org.bukkit.craftbukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class CraftScheduler implements BukkitScheduler {

    private final Map<Integer, BukkitTask> tasks = new LinkedHashMap<>();
    private long currentTick;
    private int nextId = 1;
    private int runningId;

    /**
     * There is no check that the plug-in is enabled, unlike CraftBukkit, which throws an
     * IllegalPluginAccessException when a disabled plug-in schedules a task.
     */
    private BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(nextId++, plugin, runnable, currentTick + Math.max(1, delay), period);
        tasks.put(task.getTaskId(), task);
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period).getTaskId();
    }

    @Override
    public void cancelTask(int taskId) {
        BukkitTask task = tasks.remove(taskId);
        if (task != null) {
            task.markCancelled();
        }
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        new ArrayList<>(tasks.values()).stream().filter(t -> t.getOwner() == plugin).forEach(t -> cancelTask(t.getTaskId()));
    }

    @Override
    public boolean isQueued(int taskId) {
        return tasks.containsKey(taskId);
    }

    @Override
    public boolean isCurrentlyRunning(int taskId) {
        return runningId == taskId && taskId != 0;
    }

    /** Runs one tick: every task due now, in the order due, then id. */
    public void tick() {
        currentTick++;
        List<BukkitTask> due = new ArrayList<>(tasks.values());
        due.removeIf(t -> t.getNextRun() > currentTick);
        due.sort(Comparator.comparingLong(BukkitTask::getNextRun).thenComparingInt(BukkitTask::getTaskId));
        for (BukkitTask task : due) {
            if (task.isCancelled()) {
                continue;
            }
            if (task.getPeriod() > 0) {
                task.setNextRun(currentTick + task.getPeriod());
            } else {
                tasks.remove(task.getTaskId());
            }
            runningId = task.getTaskId();
            try {
                task.getRunnable().run();
            } catch (RuntimeException e) {
                System.err.println("Task #" + task.getTaskId() + " generated an exception");
                e.printStackTrace();
            } finally {
                runningId = 0;
            }
        }
    }
}
