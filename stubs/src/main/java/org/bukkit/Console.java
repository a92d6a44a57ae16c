// Stand-in for the Bukkit server API (see README): the server's start and its console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;

/**
 * Loads the plug-in jars named on the command line, then runs one command a line from standard input.
 */
public final class Console {

    private static final String USAGE = "usage: fill <world> <x1> <y1> <z1> <x2> <y2> <z2> <MATERIAL>"
            + " | explode <ENTITY_TYPE> <world> <x> <y> <z> <radius> | flow <world> <x> <y> <z> <toX> <toY> <toZ>"
            + " | tick <n> | count <world> <x1> <y1> <z1> <x2> <y2> <z2> | stop";

    private Console() {
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        // Bukkit's Server is an interface that plug-in code never constructs; here it is a class
        // built directly, and its explode, flow, tick and getDropped methods, which Bukkit's
        // Server lacks, let this console fire the explosion and flow events that a real server
        // raises from the game itself.
        Server server = new Server(new File("."));
        for (String jar : args) {
            server.getPluginLoader().loadPlugin(new File(jar));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                System.out.println(run(server, line.trim().split("\\s+")));
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println(USAGE);
            }
        }
        server.stop();
        System.out.println("stopped");
    }

    private static String run(Server server, String[] a) {
        if (a[0].equals("fill")) {
            Material type = Material.valueOf(a[8]);
            List<Block> box = box(server, a);
            for (Block b : box) {
                b.setType(type);
            }
            return "filled " + box.size() + " blocks";
        } else if (a[0].equals("explode")) {
            Location l = new Location(world(server, a[2]), number(a[3]), number(a[4]), number(a[5]));
            return server.explode(EntityType.valueOf(a[1]), l, number(a[6])) + " blocks destroyed, "
                    + server.getDropped() + " items dropped so far";
        } else if (a[0].equals("flow")) {
            World w = world(server, a[1]);
            boolean flowed = server.flow(w.getBlockAt(number(a[2]), number(a[3]), number(a[4])),
                    w.getBlockAt(number(a[5]), number(a[6]), number(a[7])));
            return flowed ? "flowed" : "cancelled";
        } else if (a[0].equals("tick")) {
            int n = number(a[1]);
            server.tick(n);
            return "ticked " + n;
        } else if (a[0].equals("count")) {
            Map<Material, Integer> counts = new EnumMap<Material, Integer>(Material.class);
            for (Block b : box(server, a)) {
                Integer n = counts.get(b.getType());
                counts.put(b.getType(), n == null ? 1 : n + 1);
            }
            return counts.toString();
        }
        throw new IllegalArgumentException(a[0]);
    }

    private static World world(Server server, String name) {
        World w = server.getWorld(name);
        if (w == null) {
            throw new IllegalArgumentException(name);
        }
        return w;
    }

    private static int number(String s) {
        return Integer.parseInt(s);
    }

    /**
     * The blocks of the box given by a[1] (the world) and the corners a[2] to a[7].
     */
    private static List<Block> box(Server server, String[] a) {
        World w = world(server, a[1]);
        int[] c = new int[6];
        for (int i = 0; i < 6; i++) {
            c[i] = number(a[i + 2]);
        }
        List<Block> blocks = new ArrayList<Block>();
        for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++) {
            for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++) {
                for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++) {
                    blocks.add(w.getBlockAt(x, y, z));
                }
            }
        }
        return blocks;
    }
}
