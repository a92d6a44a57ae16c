// Stand-in for the Bukkit server API (see README).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

/**
 * One block of a world and its type.
 */
public class Block {

    private final Location location;
    private Material type = Material.AIR;

    public Block(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public BlockState getState() {
        return new BlockState(this);
    }

    public Block getRelative(BlockFace face) {
        return location.getWorld().getBlockAt(location.getBlockX(), location.getBlockY() + face.getModY(),
                location.getBlockZ());
    }
}
