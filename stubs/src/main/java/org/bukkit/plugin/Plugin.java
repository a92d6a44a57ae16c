// Stand-in for the Bukkit server API (see README).
package org.bukkit.plugin;

import org.bukkit.Server;

/**
 * A plug-in the server has loaded.
 */
public interface Plugin {

    Server getServer();
}
