/*
 * Keeps two corner locations and tests a location by its block coordinates: x and z inclusive
 * between the corners, y only from below, so max's y is never read.
 */
package me.galdaza.cr.rebuild;

import org.bukkit.Location;

/**
 * The x/z extent of one explosion's blocks, from their lowest y upwards.
 */
public class RebuildRegion {

    private final Location min;
    private final Location max;

    public RebuildRegion(Location min, Location max) {
        this.min = min;
        this.max = max;
    }

    public boolean intersect(Location l) {
        return min.getWorld().equals(l.getWorld())
                && l.getBlockX() >= min.getBlockX() && l.getBlockX() <= max.getBlockX()
                && l.getBlockZ() >= min.getBlockZ() && l.getBlockZ() <= max.getBlockZ()
                && l.getBlockY() >= min.getBlockY();
    }
}
