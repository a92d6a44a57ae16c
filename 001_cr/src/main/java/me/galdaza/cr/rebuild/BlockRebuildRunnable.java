/*
 * Scheduled repeatedly, it restores one randomly chosen block from the shared snapshot map on each
 * run and removes that block from the map. Once the map is empty, it sets the flag that finish
 * reports. end restores everything left in one go.
 */
package me.galdaza.cr.rebuild;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;

public class BlockRebuildRunnable implements Runnable {
    private Map<Location, BlockState> states;
    private boolean end;
    private int id;
    /**
     * Counts the passes of end, capping its recursion.
     */
    private int repeats;
    public BlockRebuildRunnable(Map<Location, BlockState> states, int id) {
        this.states = states;
        this.id = id;
        this.repeats = 0;
    }

    @Override
    public void run() {

        if (states.size() == 0) {
            end = true;
            return;
        }

        // Picks a random position; e.g. with 5 states and n = 3, the loop skips three values and
        // the fourth is rebuilt.
        int n = new Random().nextInt(states.size());

        Iterator<BlockState> i = states.values().iterator();
        for (int k = 0; k < n; k++) {
            i.next();
        }
        rebuild(i.next());
    }
    private void rebuild(BlockState bs) {
        // A falling block waits for a block recorded beneath it, which is rebuilt first so that
        // sand is not placed over air and dropped; bs itself stays in the map for a later run.
        if (bs.getType().hasGravity()) {
            Block under = bs.getBlock().getRelative(BlockFace.DOWN);
            if (states.containsKey(under.getLocation())) {
                rebuild(states.get(under.getLocation()));
                return;
            }
        }
        Block b = bs.getLocation().getWorld().getBlockAt(bs.getLocation());
        // Something has moved into the spot, so the column above shifts up one block to make room.
        if (b.getType() != Material.AIR) {
            pushUp(b);
        }
        bs.update(true);
        states.remove(bs.getLocation());
    }
    private void pushUp(Block down) {
        Block up = down.getRelative(BlockFace.UP);
        if (up.getType() != Material.AIR) {
            pushUp(up);
        }
        up.setType(down.getType());
        down.setType(Material.AIR);
    }

    public boolean finish() {
        return end;
    }
    public int getID() {
        return id;
    }
    public void end() {
        // Iterate over a copy, since rebuild removes entries from the map
        Iterator<BlockState> i = new ArrayList<BlockState>(states.values()).iterator();
        while (i.hasNext()) {
            BlockState bs = i.next();
            if (states.containsKey(bs.getLocation())) {
                this.rebuild(bs);
            }
        }
        // Repeats while blocks remain, at most 1000 times.
        if (states.size() > 0 && ++repeats < 1000) {
            this.end();
        }
    }
}
