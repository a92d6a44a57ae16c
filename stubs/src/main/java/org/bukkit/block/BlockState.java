// Stand-in for the Bukkit server API (see README).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

/**
 * A snapshot of a block's type that update writes back.
 */
public class BlockState {

    private final Block block;
    private final Material type;

    public BlockState(Block block) {
        this.block = block;
        this.type = block.getType();
    }

    public Block getBlock() {
        return block;
    }

    public Location getLocation() {
        return block.getLocation();
    }

    public Material getType() {
        return type;
    }

    public boolean update(boolean force) {
        block.setType(type);
        return true;
    }
}
