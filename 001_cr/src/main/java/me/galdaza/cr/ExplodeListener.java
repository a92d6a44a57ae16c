/*
 * Reacts to explosions in enabled worlds caused by enabled entity types. It snapshots every
 * destroyed block's state and hands the map to a SynchronBlockRebuilder, which puts the blocks
 * back over time. While a crater is being rebuilt, it also stops water and lava from flowing into
 * it.
 */
package me.galdaza.cr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.galdaza.cr.rebuild.BlockRebuilder;
import me.galdaza.cr.rebuild.SynchronBlockRebuilder;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

public class ExplodeListener implements Listener {

    private BlockRebuilder rebuilder;
    private final List<String> worlds;
    private final List<EntityType> entities;

    /**
     * The filter lists are read once here, so config changes need a restart; the rebuilder is
     * started before any event can reach it.
     */
    public ExplodeListener(CreeperRebuild plugin) {
        worlds = plugin.getEnabledWorlds();
        entities = plugin.getEnabledEntities();
        rebuilder = new SynchronBlockRebuilder(plugin.getConfig().getInt("TicksPerBlock"));
        rebuilder.start(plugin);
    }

    @EventHandler
    public void onExplode(EntityExplodeEvent event) {
        if (!worlds.contains(event.getLocation().getWorld().getName())) {
            return;
        }

        if (!entities.contains(event.getEntityType())) {
            return;
        }

        Map<Location, BlockState> blocks = new HashMap<Location, BlockState>();

        // States are captured while the event runs, before the blocks are removed, so they hold
        // each block's type and data from before the blast.
        for (Block b: event.blockList()) {
            blocks.put(b.getLocation(), b.getState());
        }

        // The blocks come back, so they drop no items.
        event.setYield(0);
        rebuilder.rebuild(blocks);
    }

    @EventHandler
    public void onBlockFromTo(BlockFromToEvent event) {
        Material type = event.getBlock().getType();
        // Without this check, liquid would spread into the hole and then be shifted around by the
        // rebuild.
        if ((type == Material.STATIONARY_WATER
                || type == Material.STATIONARY_LAVA
                || type == Material.WATER
                || type == Material.LAVA)
                && rebuilder.isRebuilding(event.getToBlock().getLocation())) {
            event.setCancelled(true);
        }
    }

    /**
     * @return the rebuilder
     */
    public BlockRebuilder getRebuilder() {
        return rebuilder;
    }
}
