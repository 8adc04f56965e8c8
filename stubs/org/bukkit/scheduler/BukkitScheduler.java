// Stand-in for the Bukkit API: runs plug-ins' tasks as the server's ticks pass.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Tasks by tick; the game runs 20 ticks a second, the stand-in as many as advance is told.
 */
public class BukkitScheduler {

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    /**
     * Runs the task once, on the next tick.
     */
    public void runTask(JavaPlugin plugin, Runnable task) {
        tasks.add(new Task(plugin, task, currentTick + 1, 0));
    }

    /**
     * Runs the task after delay ticks, then every period ticks.
     */
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        // Periods below 1 repeat every tick here; Bukkit runs a negative period once.
        tasks.add(new Task(plugin, task, currentTick + Math.max(1, delay), Math.max(1, period)));
    }

    public void cancelTasks(JavaPlugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    /**
     * Lets ticks pass, running each task that falls due; a task that throws is logged.
     */
    public void advance(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.due > currentTick || !tasks.contains(task)) {
                    continue;
                }
                if (task.period > 0) {
                    task.due += task.period;
                } else {
                    tasks.remove(task);
                }
                try {
                    task.runnable.run();
                } catch (RuntimeException e) {
                    task.plugin.getLogger().log(Level.WARNING, "A task of " + task.plugin.getName() + " failed", e);
                }
            }
        }
    }

    private static final class Task {
        private final JavaPlugin plugin;
        private final Runnable runnable;
        private final long period;
        private long due;

        private Task(JavaPlugin plugin, Runnable runnable, long due, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }
}
