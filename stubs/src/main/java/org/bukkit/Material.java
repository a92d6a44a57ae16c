// Stand-in for the Bukkit server API (see README).
package org.bukkit;

/**
 * The block types the plug-in and its tries use.
 */
public enum Material {
    AIR, STONE, DIRT, SAND, GRAVEL, WATER, STATIONARY_WATER, LAVA, STATIONARY_LAVA;

    public boolean hasGravity() {
        return this == SAND || this == GRAVEL;
    }
}
