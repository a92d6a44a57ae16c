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

    private final Map<Integer, long[]> due = new LinkedHashMap<Integer, long[]>();
    private final Map<Integer, Runnable> tasks = new LinkedHashMap<Integer, Runnable>();
    private int lastId;
    private long now;

    /**
     * The task runs first after delay ticks, then every period ticks; under 1 counts as 1.
     */
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        lastId++;
        due.put(lastId, new long[] {now + Math.max(delay, 1), Math.max(period, 1)});
        tasks.put(lastId, task);
        return lastId;
    }

    public void cancelTask(int id) {
        due.remove(id);
        tasks.remove(id);
    }

    public void tick() {
        now++;
        for (Integer id : new ArrayList<Integer>(tasks.keySet())) {
            long[] next = due.get(id);
            // A task cancelled earlier in this tick is gone from the map.
            if (next != null && next[0] <= now) {
                next[0] += next[1];
                tasks.get(id).run();
            }
        }
    }
}
