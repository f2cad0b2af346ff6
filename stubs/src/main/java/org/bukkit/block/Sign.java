// Stand-in for the game server's API (see README): a copy of a sign block's state.
package org.bukkit.block;

import org.bukkit.Location;

public class Sign {
    private final Block block;
    private final String[] lines;

    Sign(Block block, String[] lines) {
        this.block = block;
        this.lines = lines;
    }

    public String getLine(int index) {
        return lines[index];
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }

    public Location getLocation() {
        return block.getLocation();
    }

    public Block getBlock() {
        return block;
    }

    public org.bukkit.material.Sign getData() {
        return new org.bukkit.material.Sign(block.facing == null ? BlockFace.DOWN : block.facing.getOppositeFace());
    }

    /** Writes the lines to the block, if it is still a sign. */
    public boolean update() {
        if (!block.isSign()) {
            return false;
        }
        block.lines = lines.clone();
        return true;
    }
}
