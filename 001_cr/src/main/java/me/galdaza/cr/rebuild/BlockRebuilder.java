/*
 * Contract for restoring exploded blocks: queue snapshots, start and stop work, and answer whether
 * a location is being rebuilt.
 */
package me.galdaza.cr.rebuild;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.plugin.Plugin;

public interface BlockRebuilder {

    public void rebuild(Map<Location, BlockState> blocks);
    public void start(Plugin plugin);
    public void stop(Plugin plugin);
    public boolean isRebuilding(Location l);
}
