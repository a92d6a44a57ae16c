/*
 * Plugin entry point. On enable it loads config.yml, filling in defaults for missing keys, and
 * reads the world-name and entity-type filters. If the plugin is switched off or no entity type is
 * valid, it disables itself; otherwise it registers an ExplodeListener, which reads those filters
 * through the two getters. Config access goes through the overridden getConfig, reloadConfig and
 * saveConfig, which share the config and configFile fields; getConfig loads lazily and sets
 * configFile on the way. On disable the listener's rebuilder is stopped, which puts back any
 * blocks still waiting.
 */
package me.galdaza.cr;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.java.JavaPlugin;

public class CreeperRebuild extends JavaPlugin {

    /**
     * Set on the first reloadConfig; while it is null, saveConfig does nothing.
     */
    private File configFile;
    private FileConfiguration config;
    private ExplodeListener listener;
    private List<String> worlds;
    private List<EntityType> entities;

    @Override
    public void onEnable() {

        // Must run first, because the checks below read config and entities, and loadConfig fills
        // both.
        loadConfig();

        // A false Enable and an empty entity list both leave the plugin without a listener; the
        // list is empty when every name in it is unknown or the file holds an empty list.
        if (!config.getBoolean("Enable") || entities.size() == 0) {
            getLogger().info("[CreeperRebuild] Disable plugin (to enable change in the config the value \"Enable\" to"
                    + " true and check, whether you have added entities in your \"Enabled-Entities\"-List.");
            getPluginLoader().disablePlugin(this);
            return;
        }

        listener = new ExplodeListener(this);
        getServer().getPluginManager().registerEvents(listener, this);
    }

    @Override
    public void onDisable() {
        // listener stays null when onEnable disabled the plugin early.
        if (listener != null) {
            // Stopping the rebuilder restores every remaining block at once, so craters are not
            // left open at shutdown.
            listener.getRebuilder().stop(this);
        }
    }

    private void loadConfig() {
        File file = new File(getDataFolder(), "config.yml");
        if (file.exists()) {
            config = getConfig();
            // With copyDefaults on, keys missing from the file are filled from the jar's
            // config.yml when it is saved.
            config.options().copyDefaults(true);
            getLogger().info("Config was loaded.");
        } else {
            config = getConfig();
            config.options().copyDefaults(true);
            // Writes the jar's config.yml to the data folder, which only happens because the file
            // is absent here.
            saveDefaultConfig();
            getLogger().info("Config was created.");
        }
        worlds = loadWorlds();
        entities = loadEntities();
        // Saves once after both loaders, because either may have added a Worlds or
        // Enabled-Entities key.
        saveConfig();
    }

    /**
     * Turns Enabled-Entities names into EntityType constants; a name that matches no constant is
     * logged and skipped, so one typo does not drop the other entries.
     */
    private List<EntityType> loadEntities() {
        List<EntityType> entities = new ArrayList<EntityType>();

        if (config.contains("Enabled-Entities")) {
            List<String> list = config.getStringList("Enabled-Entities");
            for (String s: list) {
                try {
                    try {
                        entities.add(EntityType.valueOf(s));
                    } catch (IllegalArgumentException ex) {
                        throw ex;
                    }
                } catch (IllegalArgumentException ex) {
                    getLogger().info(new StringBuilder("Found an unknown entity-type: ").append(s)
                            .append(", go into the config to remove it.").toString());
                    continue;
                }
            }
        } else {
            // Without the key, a default set of explosive entities is used and also written to the
            // config.
            entities.add(EntityType.CREEPER);
            try {
                // Looked up by name, so the code still runs where EntityType has no such constant.
                entities.add(EntityType.valueOf("DRAGON_FIREBALL"));
            } catch (IllegalArgumentException e) {
            }
            entities.add(EntityType.FIREBALL);
            entities.add(EntityType.MINECART_TNT);
            entities.add(EntityType.PRIMED_TNT);
            entities.add(EntityType.SMALL_FIREBALL);


            config.set("Enabled-Entities",
                Arrays.asList("CREEPER",
                              "DRAGON_FIREBALL",
                              "FIREBALL",
                              "MINECART_TNT",
                              "PRIMED_TNT",
                              "SMALL_FIREBALL"));
        }

        return entities;
    }

    /**
     * Without a Worlds key, every world loaded at this moment is enabled and written back; worlds
     * loaded later are left out until the list is edited.
     */
    private List<String> loadWorlds() {
        if (config.contains("Worlds")) {
            return config.getStringList("Worlds");
        } else {
            List<String> worlds = new ArrayList<String>();
            for (World world: getServer().getWorlds()) {
                worlds.add(world.getName());
            }
            config.set("Worlds", worlds);
            return worlds;
        }
    }

    @Override
    public void reloadConfig() {
        if (configFile == null) {
            configFile = new File(this.getDataFolder(), "config.yml");
        }
        // A missing file gives an empty configuration, so every value then comes from the defaults
        // set below.
        config = YamlConfiguration.loadConfiguration(configFile);

        // Look for defaults in the jar
        Reader defConfigReader = getTextResource("config.yml");
        if (defConfigReader != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigReader);
            config.setDefaults(defConfig);
        }
    }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) {
            this.reloadConfig();
        }
        return config;
    }

    @Override
    public void saveConfig() {
        // Nothing has been loaded yet, so there is nothing to write.
        if (config == null || configFile == null) {
            return;
        }
        try {
            config.save(configFile);
        } catch (IOException ex) {
            // Failure is only logged, and the plugin keeps running on the in-memory values.
            getLogger().log(Level.SEVERE, new StringBuilder("Could not save config to ").append(configFile).toString(),
                    ex);
        }
    }

    /**
     * @return the worlds
     */
    public List<String> getEnabledWorlds() {
        return worlds;
    }

    /**
     * @return the entities
     */
    public List<EntityType> getEnabledEntities() {
        return entities;
    }
}
