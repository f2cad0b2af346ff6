// Stand-in for the game server's API (see README): a player; an operator has every permission.
package org.bukkit.entity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {
    private final String name;
    private final UUID uniqueId;
    private final Set<String> permissions = new HashSet<>();
    private boolean op;
    private boolean online;
    private Location location;

    public Player(String name, UUID uniqueId) {
        this.name = name;
        this.uniqueId = uniqueId;
    }

    /** The player comes online at the given place, with these rights. */
    public void join(Location at, boolean op, Collection<String> permissions) {
        this.online = true;
        this.location = at;
        this.op = op;
        this.permissions.clear();
        this.permissions.addAll(permissions);
    }

    public void quit() {
        online = false;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    public boolean isOp() {
        return op;
    }

    public String getDisplayName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location to) {
        location = to;
        return true;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print(name + ": " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // An operator passes every check here, but on the server an operator lacks permissions
        // registered with default false, and others also get those with default true.
        return op || permissions.contains(permission);
    }
}
