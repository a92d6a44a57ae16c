// Stand-in for the Bukkit server API (see README).
package org.bukkit;

/**
 * Holds the running server; each new Server takes its place.
 */
public final class Bukkit {

    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }
}
