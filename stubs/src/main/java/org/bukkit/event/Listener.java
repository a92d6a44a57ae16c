// Stand-in for the Bukkit server API (see README).
package org.bukkit.event;

/**
 * Marks a class whose {@link EventHandler} methods get events.
 */
public interface Listener {
}
