// Stand-in for the Bukkit server API (see README).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads a plug-in by its plugin.yml, enables it, and disables it again.
 */
public class JavaPluginLoader {

    private final Server server;
    private final File folder;
    private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();

    public JavaPluginLoader(Server server, File folder) {
        this.server = server;
        this.folder = folder;
    }

    public JavaPlugin loadPlugin(File jar) throws IOException {
        return loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()));
    }

    /**
     * Reads plugin.yml from the loader, creates its main class and calls onEnable.
     */
    public JavaPlugin loadPlugin(ClassLoader loader) throws IOException {
        Map<String, Object> description;
        InputStream in = loader.getResourceAsStream("plugin.yml");
        if (in == null) {
            throw new FileNotFoundException("plugin.yml");
        }
        try {
            description = new Yaml().load(in);
        } finally {
            in.close();
        }
        String name = String.valueOf(description.get("name"));
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main")), true, loader)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("Could not load " + name, e);
        }
        plugin.init(server, new File(folder, name), name);
        plugins.add(plugin);
        plugin.enabled = true;
        // Bukkit's loadPlugin does not enable a plug-in, but here onEnable runs as part of
        // loading.
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugin(Plugin plugin) {
        JavaPlugin p = (JavaPlugin) plugin;
        if (p.enabled) {
            p.enabled = false;
            // Only onDisable runs here, whereas Bukkit also cancels the plug-in's tasks and
            // unregisters its listeners.
            p.onDisable();
        }
    }

    public void disablePlugins() {
        for (JavaPlugin plugin : plugins) {
            disablePlugin(plugin);
        }
    }
}
