// Stand-in for the game server's API (see README): the block and item kinds that the plug-in and the worlds use.
package org.bukkit;

public enum Material {
    AIR, STONE, WATER, SIGN, WALL_SIGN, DIAMOND_AXE
}
