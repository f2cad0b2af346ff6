// Stand-in for the game server's API (see README): an item; the world here drops none, so only its kind is given.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
    public ItemStack(Material type) {
    }
}
