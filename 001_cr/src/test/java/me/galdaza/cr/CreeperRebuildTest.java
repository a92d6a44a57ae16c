/*
 * Each test starts the plug-in on a fresh in-memory server, drives explosions, liquid flow, ticks
 * or stop, and checks the blocks, the written config or the log. setUp builds the server and hooks
 * a handler on the CreeperRebuild logger, which log() reads and tearDown unhooks. A config is
 * written as YAML text before loading, because the plug-in reads it while it loads. Most counts
 * start from explodeCube, which leaves 125 - 33 = 92 stone until blocks return.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plug-in's jobs and the rules they rest on, on the stand-in server that loads it by its plugin.yml.
 */
public class CreeperRebuildTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * Logger.getLogger gives the same logger for a name, so the handler has to be removed after
     * each test or old streams would keep getting records.
     */
    private final Logger logger = Logger.getLogger("CreeperRebuild");
    private final Handler handler = new StreamHandler(log, new SimpleFormatter());
    private File root;
    private Server server;
    private World world;

    @Before
    public void setUp() throws IOException {
        logger.addHandler(handler);
        newServer();
    }

    private String log() {
        // StreamHandler buffers, so the latest records may not be in the bytes without this flush.
        handler.flush();
        return log.toString();
    }

    @After
    public void tearDown() {
        logger.removeHandler(handler);
    }

    private void newServer() throws IOException {
        // A new folder per server, so a config written for one never reaches the next; the new
        // Server also becomes the one Bukkit.getServer returns.
        root = folder.newFolder();
        server = new Server(root);
        world = server.getWorld("world");
    }

    /**
     * Writes config.yml first unless config is null, then loads the plug-in as a server does.
     */
    private JavaPlugin start(String config) throws IOException {
        if (config != null) {
            File file = new File(root, "plugins/CreeperRebuild/config.yml");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
        }
        return server.getPluginLoader().loadPlugin(getClass().getClassLoader());
    }

    /**
     * The blocks of the cube 0..4, 60..64, 0..4 of the world.
     */
    private List<Block> cube(World w) {
        List<Block> blocks = new ArrayList<Block>();
        for (int x = 0; x < 5; x++) {
            for (int y = 60; y < 65; y++) {
                for (int z = 0; z < 5; z++) {
                    blocks.add(w.getBlockAt(x, y, z));
                }
            }
        }
        return blocks;
    }

    /**
     * Fills the cube with stone and blows up its middle: 33 blocks.
     */
    private void explodeCube(EntityType type, World w) {
        for (Block b : cube(w)) {
            b.setType(Material.STONE);
        }
        // Radius 2 around (2,62,2) takes each offset whose squares sum to at most 4: 1 + 6 + 12 +
        // 8 + 6 = 33 blocks, all inside the cube.
        assertEquals(33, server.explode(type, new Location(w, 2, 62, 2), 2));
    }

    private int stoneInCube(World w) {
        int n = 0;
        for (Block b : cube(w)) {
            n += b.getType() == Material.STONE ? 1 : 0;
        }
        return n;
    }

    @Test
    public void firstStartWritesTheConfig() throws IOException {
        start(null);
        YamlConfiguration config = YamlConfiguration.loadConfiguration(
                new File(root, "plugins/CreeperRebuild/config.yml"));
        assertTrue(config.getBoolean("Enable"));
        assertEquals(20, config.getInt("TicksPerBlock"));
        assertEquals(Arrays.asList("world", "world_nether", "world_the_end"), config.getStringList("Worlds"));
        assertEquals(Arrays.asList("CREEPER", "DRAGON_FIREBALL", "FIREBALL", "MINECART_TNT", "PRIMED_TNT",
                "SMALL_FIREBALL"), config.getStringList("Enabled-Entities"));
        assertTrue(log().contains("Config was created."));
    }

    @Test
    public void laterStartUsesTheConfigAsWritten() throws IOException {
        CreeperRebuild plugin = (CreeperRebuild) start(
                "Enable: true\nWorlds: [world_nether]\nEnabled-Entities: [WITHER, NO_SUCH_TYPE]\n");
        assertTrue(log().contains("Config was loaded."));
        assertEquals(Arrays.asList("world_nether"), plugin.getEnabledWorlds());
        assertEquals(Arrays.asList(EntityType.WITHER), plugin.getEnabledEntities());
    }

    @Test
    public void switchedOffRebuildsNothing() throws IOException {
        // The second config leaves Enable at its default but names no known entity type; both must
        // end with the plug-in disabled.
        for (String config : new String[] {"Enable: false\n", "Enabled-Entities: [NO_SUCH_TYPE]\n"}) {
            newServer();
            log.reset();
            assertFalse(start(config).isEnabled());
            assertTrue(log().contains("[CreeperRebuild] Disable plugin"));
            explodeCube(EntityType.CREEPER, world);
            server.tick(1000);
            assertEquals(125 - 33, stoneInCube(world));
        }
    }

    @Test
    public void blocksComeBackOneEveryTicksPerBlock() throws IOException {
        start(null);
        explodeCube(EntityType.CREEPER, world);
        // explode adds round(yield × size) to the count; with 33 blocks still listed, 0 means the
        // listener cut the yield below 0.5 / 33.
        assertEquals(0, server.getDropped());
        // Blocks return on ticks 1, 21, 41 and so on, so the 33rd lands on tick 1 + 20 × 32 = 641,
        // which the 1 + 19 + 1 + 620 ticks here reach exactly.
        server.tick(1);
        assertEquals(125 - 32, stoneInCube(world));
        server.tick(19);
        assertEquals(125 - 32, stoneInCube(world));
        server.tick(1);
        assertEquals(125 - 31, stoneInCube(world));
        server.tick(20 * 31);
        assertEquals(125, stoneInCube(world));
    }

    @Test
    public void unlistedTypeOrWorldIsLeftAsItIs() throws IOException {
        // Only Worlds is set, so Enabled-Entities keeps its default list, with CREEPER but not
        // WITHER.
        start("Worlds: [world]\n");
        explodeCube(EntityType.WITHER, world);
        World nether = server.getWorld("world_nether");
        explodeCube(EntityType.CREEPER, nether);
        server.tick(1000);
        assertEquals(125 - 33, stoneInCube(world));
        assertEquals(125 - 33, stoneInCube(nether));
    }

    @Test
    public void liquidIsHeldBackFromTheRegionUntilItIsRebuilt() throws IOException {
        start(null);
        explodeCube(EntityType.CREEPER, world);
        // The destroyed blocks span x and z 0..4 from y 60 up; the water sits just outside at x 5
        // and the lava below at y 58.
        world.getBlockAt(5, 62, 2).setType(Material.STATIONARY_WATER);
        world.getBlockAt(2, 58, 2).setType(Material.LAVA);
        // (4,62,2) is inside that column, so the flow is cancelled; (5,62,3) is outside on x and
        // (2,59,2) below y 60, so both flow.
        assertFalse(server.flow(world.getBlockAt(5, 62, 2), world.getBlockAt(4, 62, 2)));
        assertTrue(server.flow(world.getBlockAt(5, 62, 2), world.getBlockAt(5, 62, 3)));
        assertTrue(server.flow(world.getBlockAt(2, 58, 2), world.getBlockAt(2, 59, 2)));
        // 700 ticks pass the last rebuild at tick 641, after which the column takes liquid again.
        server.tick(20 * 35);
        assertTrue(server.flow(world.getBlockAt(5, 62, 2), world.getBlockAt(4, 62, 2)));
    }

    @Test
    public void stopPutsBackEveryWaitingBlock() throws IOException {
        start(null);
        explodeCube(EntityType.CREEPER, world);
        // One block is back and 32 wait; stop disables the plug-in, which must place them all at
        // once.
        server.tick(1);
        server.stop();
        assertEquals(125, stoneInCube(world));
    }

    @Test
    public void gravityBlockWaitsForThePendingBlockBeneath() throws IOException {
        start(null);
        // Ten runs because the order of waiting blocks can vary (see
        // anyPendingBlockCanComeBackFirst); the sand must never come back before the stone under
        // it.
        for (int i = 0; i < 10; i++) {
            world.getBlockAt(0, 60, 0).setType(Material.STONE);
            world.getBlockAt(0, 61, 0).setType(Material.SAND);
            // Of the six neighbours radius 1 reaches, only the stone below is not air, so two
            // blocks go.
            assertEquals(2, server.explode(EntityType.CREEPER, new Location(world, 0, 61, 0), 1));
            server.tick(1);
            assertEquals(Material.STONE, world.getBlockAt(0, 60, 0).getType());
            assertEquals(Material.AIR, world.getBlockAt(0, 61, 0).getType());
            server.tick(40);
        }
    }

    @Test
    public void blockInTheWayIsPushedUp() throws IOException {
        start(null);
        world.getBlockAt(0, 60, 0).setType(Material.STONE);
        server.explode(EntityType.CREEPER, new Location(world, 0, 60, 0), 0);
        world.getBlockAt(0, 60, 0).setType(Material.DIRT);
        world.getBlockAt(0, 61, 0).setType(Material.GRAVEL);
        // The stone takes its old place and the column on it moves up one: dirt to 61, gravel to
        // 62.
        server.tick(1);
        assertEquals(Material.STONE, world.getBlockAt(0, 60, 0).getType());
        assertEquals(Material.DIRT, world.getBlockAt(0, 61, 0).getType());
        assertEquals(Material.GRAVEL, world.getBlockAt(0, 62, 0).getType());
    }

    @Test
    public void anyPendingBlockCanComeBackFirst() throws IOException {
        start(null);
        boolean[] first = new boolean[2];
        for (int i = 0; i < 40; i++) {
            world.getBlockAt(0, 60, 0).setType(Material.STONE);
            world.getBlockAt(1, 60, 0).setType(Material.STONE);
            server.explode(EntityType.CREEPER, new Location(world, 0, 60, 0), 1);
            server.tick(1);
            first[world.getBlockAt(0, 60, 0).getType() == Material.STONE ? 0 : 1] = true;
            server.tick(40);
        }
        assertTrue(first[0] && first[1]);
    }
}
