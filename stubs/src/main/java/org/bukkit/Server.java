// Stand-in for the Bukkit server API (see README).
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A server in memory with the worlds world, world_nether and world_the_end; plug-ins' data
 * folders lie under plugins/ in its folder.
 */
public class Server {

    private final Map<String, World> worlds = new LinkedHashMap<String, World>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final JavaPluginLoader pluginLoader;
    private int dropped;

    public Server(File folder) {
        for (String name : new String[] {"world", "world_nether", "world_the_end"}) {
            worlds.put(name, new World(name));
        }
        pluginLoader = new JavaPluginLoader(this, new File(folder, "plugins"));
        Bukkit.server = this;
    }

    public List<World> getWorlds() {
        return new ArrayList<World>(worlds.values());
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public JavaPluginLoader getPluginLoader() {
        return pluginLoader;
    }

    /**
     * Listeners see the non-air blocks within the radius before they turn to air; these drop
     * yield times their number of items.
     *
     * @return how many blocks were destroyed
     */
    public int explode(EntityType type, Location location, int radius) {
        List<Block> blocks = new ArrayList<Block>();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    if (x * x + y * y + z * z > radius * radius) {
                        continue;
                    }
                    Block b = location.getWorld().getBlockAt(location.getBlockX() + x,
                            location.getBlockY() + y, location.getBlockZ() + z);
                    if (b.getType() != Material.AIR) {
                        blocks.add(b);
                    }
                }
            }
        }
        EntityExplodeEvent event = new EntityExplodeEvent(type, location, blocks);
        pluginManager.callEvent(event);
        for (Block b : event.blockList()) {
            b.setType(Material.AIR);
        }
        dropped += Math.round(event.getYield() * event.blockList().size());
        return event.blockList().size();
    }

    public int getDropped() {
        return dropped;
    }

    /**
     * @return whether the first block's type flowed into the second, that is no listener cancelled it
     */
    public boolean flow(Block from, Block to) {
        BlockFromToEvent event = new BlockFromToEvent(from, to);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            to.setType(from.getType());
        }
        return !event.isCancelled();
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            scheduler.tick();
        }
    }

    public void stop() {
        pluginLoader.disablePlugins();
    }
}
