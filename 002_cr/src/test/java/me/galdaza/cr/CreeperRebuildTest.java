/*
 * Three tests load the plug-in on a server rooted at the temporary folder and check what it
 * writes, logs and rebuilds. setUp builds one server per test and hooks a handler on the
 * CreeperRebuild logger, which log() flushes and reads and tearDown removes. A config written
 * before start replaces the defaults; with none, start creates it.
 */
package me.galdaza.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * This part's own start, and an explosion rebuilt through 001_cr's classes, on the stand-in server.
 */
public class CreeperRebuildTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private final Logger logger = Logger.getLogger("CreeperRebuild");
    private final Handler handler = new StreamHandler(log, new SimpleFormatter());
    private Server server;
    /**
     * Where the plug-in looks for its config under the server's plugins folder; only the test that
     * needs a custom file writes it.
     */
    private File config;

    @Before
    public void setUp() {
        logger.addHandler(handler);
        server = new Server(folder.getRoot());
        config = new File(folder.getRoot(), "plugins/CreeperRebuild/config.yml");
    }

    private String log() {
        handler.flush();
        return log.toString();
    }

    @After
    public void tearDown() {
        logger.removeHandler(handler);
    }

    private JavaPlugin start() throws IOException {
        return server.getPluginLoader().loadPlugin(getClass().getClassLoader());
    }

    @Test
    public void firstStartWritesTheDefaultLists() throws IOException {
        assertTrue(start().isEnabled());
        YamlConfiguration written = YamlConfiguration.loadConfiguration(config);
        assertEquals(Arrays.asList("world", "world_nether", "world_the_end"), written.getStringList("Worlds"));
        assertEquals(Arrays.asList("CREEPER", "DRAGON_FIREBALL", "FIREBALL", "MINECART_TNT", "PRIMED_TNT",
                "SMALL_FIREBALL"), written.getStringList("Enabled-Entities"));
        assertTrue(log().contains("[CreeperRebuild] Config was created."));
    }

    @Test
    public void onlyUnknownEntityTypesAreLoggedAndSwitchOff() throws IOException {
        // The folder must exist before Files.write, and the file before start, since the plug-in
        // reads it while loading.
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), "Enabled-Entities: [NO_SUCH_TYPE]\n".getBytes(StandardCharsets.UTF_8));
        // Only an unknown type is listed, so no entity type is left and the plug-in turns itself
        // off after logging the bad name.
        assertFalse(start().isEnabled());
        assertTrue(log().contains("Found an unknown entity-type: NO_SUCH_TYPE, go into the config to remove it."));
        assertTrue(log().contains("[CreeperRebuild] Disable plugin"));
    }

    @Test
    public void explosionIsRebuilt() throws IOException {
        start();
        World world = server.getWorld("world");
        world.getBlockAt(0, 60, 0).setType(Material.STONE);
        world.getBlockAt(0, 61, 0).setType(Material.DIRT);
        // Radius 1 around the dirt also reaches the stone beneath, and no other block is set, so 2
        // are destroyed.
        assertEquals(2, server.explode(EntityType.PRIMED_TNT, new Location(world, 0, 61, 0), 1));
        // 21 ticks allow for both: one block back after 1 tick and the other 20 ticks later.
        server.tick(21);
        assertEquals(Material.STONE, world.getBlockAt(0, 60, 0).getType());
        assertEquals(Material.DIRT, world.getBlockAt(0, 61, 0).getType());
    }
}
