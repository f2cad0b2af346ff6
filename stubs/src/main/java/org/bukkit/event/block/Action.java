// Stand-in for the game server's API (see README): what a player did with a block.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
