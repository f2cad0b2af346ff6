package melvin.warpsigns.Models;

import java.util.UUID;

import org.bukkit.Location;

/**
 * A stored destination: a named warp, or a player's home when the home flag is set.
 */
public class WarpModel {
    private UUID playerID;
    private Location location;
    private String name;
    private boolean home;

    public WarpModel(UUID playerID, Location location, String name, boolean home) {
        this.playerID = playerID;
        this.location = location;
        this.name = name;
        this.home = home;
    }

    public UUID getPlayerID() {
        return playerID;
    }

    public Location getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }
}
