/*
 * Each explosion gets a BlockRebuildRunnable that runs on the main thread every ticks ticks, plus
 * a flat region stored under an integer id, which isRebuilding checks. start saves the plugin and
 * schedules a supervisor at the same period; the supervisor cancels finished runnables and frees
 * their region ids. rebuild needs start to have run first, because it schedules with that plugin.
 * stop cancels the supervisor, then every runnable, and restores their remaining blocks at once.
 */
package me.galdaza.cr.rebuild;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.plugin.Plugin;

public class SynchronBlockRebuilder implements BlockRebuilder {

    private final int ticks;
    private int mainTask;
    /**
     * Maps each runnable to its scheduler task id, which is used to cancel it.
     */
    private Map<BlockRebuildRunnable, Integer> tasks;
    /**
     * Maps region ids to the area being rebuilt; the value is null when the explosion destroyed no
     * blocks.
     */
    private Map<Integer, RebuildRegion> regions;

    private Plugin plugin;

    public SynchronBlockRebuilder(int ticks) {
        // Negative periods become 1; zero is kept.
        this.ticks = ticks < 0 ? 1 : ticks;
        regions = new HashMap<Integer, RebuildRegion>();
        tasks = new HashMap<BlockRebuildRunnable, Integer>();
    }

    @Override
    public boolean isRebuilding(Location l) {
        for (RebuildRegion rr : regions.values()) {
            // Empty explosions register a null region
            if (rr != null && rr.intersect(l)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void rebuild(Map<Location, BlockState> blocks) {
        int id = addRegion(blocks);
        BlockRebuildRunnable runnable = new BlockRebuildRunnable(blocks, id);
        tasks.put(runnable, Bukkit.getServer().getScheduler()
                .scheduleSyncRepeatingTask(plugin, runnable, 0, ticks));
    }

    /**
     * Takes the X and Z bounds over all blocks and the lowest Y; e.g. blocks at (1,64,5) and
     * (3,62,2) give a region from (1,62,2) to (3,62,5).
     */
    private int addRegion(Map<Location, BlockState> blocks) {
        Iterator<BlockState> i = blocks.values().iterator();
        if (i.hasNext()) {
            Location l = i.next().getLocation();
            int minX = l.getBlockX();
            int maxX = minX;
            int minZ = l.getBlockZ();
            int maxZ = minZ;
            int y = l.getBlockY();
            World world = l.getWorld();
            while (i.hasNext()) {
                Location l1 = i.next().getLocation();
                if (l1.getBlockY() < y) {
                    y = l1.getBlockY();
                }
                if (l1.getBlockX() < minX) {
                    minX = l1.getBlockX();
                }
                if (l1.getBlockX() > maxX) {
                    maxX = l1.getBlockX();
                }
                if (l1.getBlockZ() < minZ) {
                    minZ = l1.getBlockZ();
                }
                if (l1.getBlockZ() > maxZ) {
                    maxZ = l1.getBlockZ();
                }
            }
            RebuildRegion region = new RebuildRegion(new Location(world, minX, y, minZ),
                    new Location(world, maxX, y, maxZ));
            int id = getFreeID();
            regions.put(id, region);
            return id;
        }
        // An id is still reserved, so the runnable has one to report and the supervisor can remove
        // it.
        int id = getFreeID();
        regions.put(id, null);
        return id;
    }

    /**
     * Starts at the map size and skips ids in use, even those of an empty explosion's null region.
     */
    private int getFreeID() {
        // e.g. with ids 0 and 2 in use the size is 2, which is taken, so 3 is returned.
        int id = regions.size();
        while (regions.containsKey(id)) {
            id++;
        }
        return id;
    }

    @Override
    public void start(Plugin plugin) {
        this.plugin = plugin;
        mainTask = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {

            @Override
            public void run() {
                Iterator<Map.Entry<BlockRebuildRunnable, Integer>> entries = tasks.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<BlockRebuildRunnable, Integer> e = entries.next();
                    BlockRebuildRunnable brr = e.getKey();
                    if (brr.finish()) {
                        SynchronBlockRebuilder.this.plugin.getServer().getScheduler().cancelTask(e.getValue());
                        // Removal goes through the iterator, so the map can shrink during the
                        // loop.
                        entries.remove();
                        regions.remove(brr.getID());
                    }
                }
            }
        }, 0, ticks);
    }

    @Override
    public void stop(Plugin plugin) {
        plugin.getServer().getScheduler().cancelTask(mainTask);
        resetAll();
    }

    private void reset(int i) {
        plugin.getServer().getScheduler().cancelTask(i);
    }

    public void resetAll() {
        Iterator<BlockRebuildRunnable> iterator = tasks.keySet().iterator();
        while (iterator.hasNext()) {
            BlockRebuildRunnable next = iterator.next();
            reset(tasks.get(next));
            // end restores what is left synchronously, so blocks are not lost when the plugin
            // stops.
            next.end();
        }
    }
}
