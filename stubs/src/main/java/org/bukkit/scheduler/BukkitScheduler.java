// Stand-in for the Bukkit server API (see README).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/**
 * Runs repeating tasks as the server ticks.
 */
public class BukkitScheduler {

    private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
    private int lastId;
    private long now;

    /**
     * The task runs first after delay ticks, then every period ticks; under 1 counts as 1.
     */
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task();
        task.runnable = runnable;
        task.next = now + Math.max(delay, 1);
        task.period = Math.max(period, 1);
        tasks.put(++lastId, task);
        return lastId;
    }

    public void cancelTask(int id) {
        tasks.remove(id);
    }

    public void tick() {
        now++;
        for (Integer id : new ArrayList<Integer>(tasks.keySet())) {
            Task task = tasks.get(id);
            // A task cancelled earlier in this tick is gone from the map.
            if (task != null && task.next <= now) {
                task.next += task.period;
                task.runnable.run();
            }
        }
    }

    /**
     * A scheduled runnable and the tick it is next due.
     */
    private static class Task {
        private Runnable runnable;
        private long next;
        private long period;
    }
}
