// Stand-in for the game server's API (see README): a player the server knows, online or not.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public abstract class OfflinePlayer {
    public abstract String getName();

    public abstract UUID getUniqueId();

    /** The online player, or null while they are offline. */
    public abstract Player getPlayer();
}
