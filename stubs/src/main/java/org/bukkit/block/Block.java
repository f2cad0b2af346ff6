// Stand-in for the game server's API (see README): one block of a world; a sign block keeps its lines and facing.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type;
    String[] lines = {"", "", "", ""};
    BlockFace facing;

    public Block(World world, int x, int y, int z, Material type) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
        lines = new String[] {"", "", "", ""};
        facing = null;
    }

    /** Makes this block a sign: standing when facing is null, else on a wall and looking to facing. */
    public void setSign(BlockFace facing) {
        setType(facing == null ? Material.SIGN : Material.WALL_SIGN);
        this.facing = facing;
    }

    public boolean isSign() {
        return type == Material.SIGN || type == Material.WALL_SIGN;
    }

    /** A copy of the block's sign: changed lines reach the block only through update(). */
    public Sign getState() {
        return new Sign(this, lines.clone());
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.x, y + face.y, z + face.z);
    }

    public boolean isEmpty() {
        return type == Material.AIR;
    }

    public boolean isLiquid() {
        return type == Material.WATER;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public boolean breakNaturally(ItemStack tool) {
        setType(Material.AIR);
        return true;
    }
}
