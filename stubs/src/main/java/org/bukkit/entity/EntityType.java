// Stand-in for the Bukkit server API (see README).
package org.bukkit.entity;

/**
 * Entity types; WITHER is one the plug-in does not list by default.
 */
public enum EntityType {
    CREEPER, DRAGON_FIREBALL, FIREBALL, MINECART_TNT, PRIMED_TNT, SMALL_FIREBALL, WITHER
}
