/*
 * Plugin entry point that reads config.yml into a list of world names and a list of entity types,
 * then registers an ExplodeListener only when the plugin is enabled and at least one entity type
 * is valid. loadConfig goes through the overridden getConfig, which lazily loads the file with the
 * bundled defaults behind it. Missing lists are filled with defaults and written back to disk. On
 * shutdown, the listener's rebuilder is stopped.
 */
package me.galdaza.cr;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * This plugin rebuilds the blocks, that were destroyed by an explosion.
 */
public class CreeperRebuild extends JavaPlugin {

    private File configFile;
    private FileConfiguration config;
    private ExplodeListener listener;
    private List<String> worlds;
    private List<EntityType> entities;

    public void onEnable() {
        loadConfig();

        // Unknown entity names were dropped by loadEntities, so a list of only invalid names also
        // disables the plugin.
        if (!config.getBoolean("Enable") || entities.size() == 0) {
            getLogger().info(
                    "[CreeperRebuild] Disable plugin "
                            + "(to enable change in the config the value \"Enable\" to true "
                            + "and check, whether you have added entities in your \"Enabled-Entities\"-List.");
            // Returning here leaves listener null, which onDisable checks for.
            getPluginLoader().disablePlugin(this);
            return;
        }

        listener = new ExplodeListener(this);
        getServer().getPluginManager().registerEvents(listener, this);
    }

    /**
     * Called when the server shuts down and also when onEnable disables the plugin.
     */
    public void onDisable() {
        if (listener != null) {
            listener.getRebuilder().stop(this);
        }
    }

    private void loadConfig() {
        File file = new File(getDataFolder(), "config.yml");
        if (file.exists()) {
            // Both branches load through getConfig, which also sets configFile, so the saveConfig
            // call at the end of this method does not return early.
            config = getConfig();
            config.options().copyDefaults(true);
            getLogger().info("[CreeperRebuild] Config was loaded.");
        } else {
            config = getConfig();
            config.options().copyDefaults(true);
            saveDefaultConfig();
            getLogger().info("[CreeperRebuild] Config was created.");
        }
        worlds = loadWorlds();
        entities = loadEntities();
        // Writes back any Worlds or Enabled-Entities default set by the two loaders.
        saveConfig();
    }

    private List<EntityType> loadEntities() {
        List<EntityType> entities = new ArrayList<EntityType>();
        if (config.contains("Enabled-Entities")) {
            List<String> list = config.getStringList("Enabled-Entities");
            for (String s : list) {
                try {
                    // valueOf needs the exact enum constant name, so a lowercase name such as
                    // creeper is logged and skipped.
                    entities.add(EntityType.valueOf(s));
                } catch (IllegalArgumentException e) {
                    getLogger().info(
                            "Found an unknown entity-type: " + s
                                    + ", go into the config to remove it.");
                }
            }
            return entities;
        }

        // Default list used only when the key is absent; an empty list in the config stays empty.
        entities.add(EntityType.CREEPER);
        entities.add(EntityType.DRAGON_FIREBALL);
        entities.add(EntityType.FIREBALL);
        entities.add(EntityType.MINECART_TNT);
        entities.add(EntityType.PRIMED_TNT);
        entities.add(EntityType.SMALL_FIREBALL);

        List<String> stringList = new ArrayList<String>();
        for (EntityType et : entities) {
            stringList.add(et.toString());
        }
        config.set("Enabled-Entities", stringList);

        return entities;
    }

    private List<String> loadWorlds() {
        if (config.contains("Worlds")) {
            // Returns the names as written; they are not checked against loaded worlds.
            return config.getStringList("Worlds");
        }

        List<String> worlds = new ArrayList<String>();
        // Defaults to every world loaded at enable time, so worlds created later must be added by
        // hand.
        for (World world : getServer().getWorlds()) {
            worlds.add(world.getName());
        }
        config.set("Worlds", worlds);

        return worlds;
    }

    @Override
    public void reloadConfig() {
        if (configFile == null) {
            configFile = new File(getDataFolder(), "config.yml");
        }

        config = YamlConfiguration.loadConfiguration(configFile);

        // Values missing from the file fall back to the config.yml bundled in the plugin jar.
        Reader defConfigReader = getTextResource("config.yml");
        if (defConfigReader != null) {
            YamlConfiguration defConfig = YamlConfiguration
                    .loadConfiguration(defConfigReader);

            config.setDefaults(defConfig);
        }
    }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }

        return config;
    }

    @Override
    public void saveConfig() {
        // Does nothing until getConfig or reloadConfig has run. A failed write is logged, not
        // thrown.
        if (config == null || configFile == null) {
            return;
        }

        try {
            config.save(configFile);
        } catch (IOException ex) {
            getLogger().log(Level.SEVERE,
                    "Could not save config to " + configFile, ex);
        }
    }

    public List<String> getEnabledWorlds() {
        return worlds;
    }

    public List<EntityType> getEnabledEntities() {
        return entities;
    }
}
