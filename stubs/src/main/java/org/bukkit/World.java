// Stand-in for the Bukkit server API (see README).
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

/**
 * A world of blocks kept in memory; every block is air until set.
 */
public class World {

    private final String name;
    private final Map<Location, Block> blocks = new HashMap<Location, Block>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        Location l = new Location(this, x, y, z);
        Block b = blocks.get(l);
        if (b == null) {
            b = new Block(l);
            blocks.put(l, b);
        }
        return b;
    }

    public Block getBlockAt(Location l) {
        return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
    }
}
