// Stand-in for the Bukkit server API (see README).
package org.bukkit.block;

/**
 * The vertical neighbours of a block.
 */
public enum BlockFace {
    UP(1), DOWN(-1);

    private final int modY;

    BlockFace(int modY) {
        this.modY = modY;
    }

    public int getModY() {
        return modY;
    }
}
