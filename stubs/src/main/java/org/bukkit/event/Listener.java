// Stand-in for the game server's API (see README): marks a class whose @EventHandler methods take events.
package org.bukkit.event;

public interface Listener {
}
