/*
 * Handles the warp sign command for players and suggests its arguments while they type. onCommand
 * passes the player and the raw arguments through four handlers in a fixed order: reload, set, get
 * and remove. Each handler acts only when the first argument names its subcommand, and otherwise
 * returns true so the next handler runs. Set, get and remove work either on the shared spawn entry
 * or on one player's home, which are read and written through Utilities. onTabComplete offers
 * subcommands, targets, world names and coordinate prefixes for each argument position.
 */
package melvin.warpsigns.Commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import melvin.warpsigns.Main;
import melvin.warpsigns.Models.WarpModel;
import melvin.warpsigns.Utilities;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registered as both executor and tab completer, so one instance answers the command and its
 * completions; it keeps no state beyond the plugin reference.
 */
public class WarpSigns implements CommandExecutor, TabCompleter {
    /**
     * Plugin main file
     */
    private JavaPlugin main;

    /**
     * The plugin is kept so the reload subcommand can reload its configuration.
     */
    public WarpSigns(JavaPlugin plugin) {
        this.main = plugin;
    }

    /**
     * Only players get past the first check. A false from any handler ends the chain at once, and
     * Bukkit then shows the command's usage text. For example, "set spawn" runs reloadConfig (no
     * match, true), then setCommand (stores the spawn, true), then getCommand and removeCommand,
     * which also return true because the first argument does not match them.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(sender instanceof  Player) { // Ensure the sender is a player
            Player p = (Player) sender;

            if(!reloadConfig(p, args)) { // Reload config if requested
                return false;
            }

            if(!setCommand(p, args)) { // Set warp home or spawn if requested
                return false;
            }

            if(!getCommand(p, args)) {
                return false;
            }

            return removeCommand(p, args);
        }

        // Console and command-block senders reach here, get the NotAPlayer text and a false
        // result.
        sender.sendMessage(Utilities.getText("Messages.NotAPlayer")); // Sender is not a player
        return false;
    }

    /**
     * Reload config
     * @param p
     * @param args
     * @return boolean for if command executed successfully
     */
    private boolean reloadConfig(Player p, String[] args) {
        // Needs exactly one argument, "reload" in any case. A player without the admin permission
        // gets no message, and the result is still true.
        if(args.length == 1) {
            if (args[0].equalsIgnoreCase("reload")) {
                if (p.hasPermission("melvin.warpsigns.admin")) {
                    // Re-reads the plugin's configuration file through JavaPlugin.reloadConfig.
                    main.reloadConfig(); // Reload config
                    p.sendMessage(Utilities.getColour("normal") + "[WarpSigns] " + Utilities.getText("Messages.Reload")); // Success message
                }
            }
        }

        return true;
    }

    /**
     * Set warp command
     * @param p
     * @param args
     * @return boolean for if command executed successfully
     */
    private boolean setCommand(Player p, String[] args) {
        // At least two arguments are needed before args[1] is read. The set permission or operator
        // status is checked first, and the second argument then chooses between the spawn and a
        // named player's home.
        if(args.length >= 2) {
            if (args[0].equalsIgnoreCase("set")) {
                if (p.hasPermission("melvin.warpsigns.set") || p.isOp()) {
                    // Spawn accepts two forms: two arguments leave the location to Utilities, and
                    // six give the world and coordinates explicitly.
                    if(args[1].equalsIgnoreCase("spawn")) { // Set the spawn warp
                        if(args.length == 2) {
                            // Utilities.setSpawnAfterTime receives the player and 10, and the
                            // success message is sent straight after the call.
                            Utilities.setSpawnAfterTime(p, 10);
                            p.sendMessage(Utilities.getColour("normal") + "[WarpSigns] " + Utilities.getText("Messages.SpawnSet"));
                        }
                        else if(args.length == 6) {
                            // Six arguments are expected in the shape "set spawn w:world x:10 y:64
                            // z:-3.5". Each token is checked for its prefix in order, and the next
                            // token is only read when the previous prefix was found.
                            if(args[2].contains("world:") || args[2].contains("w:")) {
                                // Both prefix spellings are removed, so "world:world_nether" and
                                // "w:world_nether" both give "world_nether".
                                String world = args[2].replace("world:", "").replace("w:", "");

                                // An unknown world name ends the command with NoWorldFound before
                                // any coordinate is parsed.
                                if(Bukkit.getWorld(world) == null) {
                                    p.sendMessage(Utilities.getColour("error") + "[WarpSigns] " + Utilities.getText("Messages.NoWorldFound"));
                                    return false;
                                }

                                if(args[3].contains("x:")) {
                                    double x = 0;

                                    try {
                                        // The prefix is removed and the rest parsed as a double.
                                        // "x:12.5" gives 12.5, while "x:abc" or a bare "x:" throws
                                        // NumberFormatException and reports InvalidX.
                                        x = Double.parseDouble(args[3].replace("x:", ""));
                                    }
                                    catch(Exception e) {
                                        p.sendMessage(Utilities.getColour("error") + "[WarpSigns] " + Utilities.getText("Messages.InvalidX"));
                                        return false;
                                    }

                                    if(args[4].contains("y:")) {
                                        double y = 0;

                                        try {
                                            y = Double.parseDouble(args[4].replace("y:", ""));
                                        }
                                        catch(Exception e) {
                                            p.sendMessage(Utilities.getColour("error") + "[WarpSigns] " + Utilities.getText("Messages.InvalidY"));
                                            return false;
                                        }

                                        if(args[5].contains("z:")) {
                                            double z = 0;

                                            try {
                                                z = Double.parseDouble(args[5].replace("z:", ""));
                                            }
                                            catch(Exception e) {
                                                p.sendMessage(Utilities.getColour("error") + "[WarpSigns] " + Utilities.getText("Messages.InvalidZ"));
                                                return false;
                                            }

                                            // The spawn is passed as a one-entry map under
                                            // "SPAWN_WARP", the same key getCommand reads back.
                                            Map<String, Location> spawn = new HashMap<>();
                                            // The world is looked up again by name; the check
                                            // above already confirmed it exists.
                                            spawn.put("SPAWN_WARP", new Location(Bukkit.getWorld(world), x, y, z));

                                            Utilities.setSpawn(spawn);
                                            p.sendMessage(Utilities.getColour("normal") + "[WarpSigns] " + Utilities.getText("Messages.SpawnSet"));
                                        }
                                    }
                                }
                            }
                        }
                        else {
                            // Spawn with any other argument count, for example four, is rejected
                            // here.
                            p.sendMessage(Utilities.getColour("error") + "[WarpSigns] " + Utilities.getText("Messages.InvalidParameterCount"));
                            return false;
                        }
                    }
                    else {
                        // Names are compared ignoring case across all known offline players. Zero
                        // matches or more than one match both report InvalidParameterCount.
                        if(Arrays.stream(Bukkit.getOfflinePlayers()).filter(c -> c.getName().equalsIgnoreCase(args[1])).count() != 1) {
                            p.sendMessage(Utilities.getColour("error") + "[WarpSigns] " + Utilities.getText("Messages.InvalidParameterCount"));
                            return false;
                        }

                        // Once exactly one match has been counted, the stream is run again to
                        // fetch that player.
                        OfflinePlayer player = Arrays.stream(Bukkit.getOfflinePlayers()).filter(c -> c.getName().equalsIgnoreCase(args[1])).findFirst().orElse(null);

                        if(player == null) {
                            p.sendMessage(Utilities.getColour("error") + "[WarpSigns] " + Utilities.getText("Messages.NoPlayerFound"));
                            return false;
                        }

                        // Player homes only take the explicit six-argument form, "set <name>
                        // w:<world> x:<n> y:<n> z:<n>". The world and coordinates are parsed the
                        // same way as for the spawn.
                        if(args.length == 6) {
                            if(args[2].contains("world:") || args[2].contains("w:")) {
                                String world = args[2].replace("world:", "").replace("w:", "");

                                if(Bukkit.getWorld(world) == null) {
                                    p.sendMessage(Utilities.getColour("error") + "[WarpSigns] " + Utilities.getText("Messages.NoWorldFound"));
                                    return false;
                                }

                                if(args[3].contains("x:")) {
                                    double x = 0;

                                    try {
                                        x = Double.parseDouble(args[3].replace("x:", ""));
                                    }
                                    catch(Exception e) {
                                        p.sendMessage(Utilities.getColour("error") + "[WarpSigns] " + Utilities.getText("Messages.InvalidX"));
                                        return false;
                                    }

                                    if(args[4].contains("y:")) {
                                        double y = 0;

                                        try {
                                            y = Double.parseDouble(args[4].replace("y:", ""));
                                        }
                                        catch(Exception e) {
                                            p.sendMessage(Utilities.getColour("error") + "[WarpSigns] " + Utilities.getText("Messages.InvalidY"));
                                            return false;
                                        }

                                        if(args[5].contains("z:")) {
                                            double z = 0;

                                            try {
                                                z = Double.parseDouble(args[5].replace("z:", ""));
                                            }
                                            catch(Exception e) {
                                                p.sendMessage(Utilities.getColour("error") + "[WarpSigns] " + Utilities.getText("Messages.InvalidZ"));
                                                return false;
                                            }

                                            // The home is stored against the matched player's
                                            // UUID, which getCommand and removeCommand later use
                                            // to find it.
                                            Utilities.setPlayerHome(new WarpModel(player.getUniqueId(), new Location(Bukkit.getWorld(world), x, y, z), null, true));

                                            // Home4Set is used as a format string, with the
                                            // player's account name filling its placeholder.
                                            p.sendMessage(Utilities.getColour("normal") + "[WarpSigns] " + String.format(Utilities.getText("Messages.Home4Set"), player.getName()));
                                        }
                                    }
                                }
                            }
                        }
                        else {
                            p.sendMessage(Utilities.getColour("error") + "[WarpSigns] " + Utilities.getText("Messages.InvalidParameterCount"));
                            return false;
                        }
                    }
                }
                else {
                    // Reached only when the first argument was "set" and the sender has neither
                    // the set permission nor operator status.
                    p.sendMessage(Utilities.getColour("error") + "[WarpSigns] " + Utilities.getText("Messages.NoPermissions"));
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Get warp command
     * @param p
     * @param args
     * @return boolean for if command executed successfully
     */
    private boolean getCommand(Player p, String[] args) {
        // Follows the same argument and permission checks as setCommand, using the get permission,
        // and only shows stored values without changing them.
        if(args.length >= 2) {
            if (args[0].equalsIgnoreCase("get")) {
                if (p.hasPermission("melvin.warpsigns.get") || p.isOp()) {
                    if(args[1].equalsIgnoreCase("spawn")) {
                        try {
                            // Each spawn entry, warp and sign, is printed only when its key
                            // exists, so an empty map prints nothing.
                            Map<String, Location> spawn = Utilities.getSpawn();

                            // Assertions run only when the JVM has them enabled. Otherwise a null
                            // map fails at containsKey and is reported through the catch below.
                            assert spawn != null;
                            if (spawn.containsKey("SPAWN_WARP")) {
                                Location loc = spawn.get("SPAWN_WARP");

                                String[] messages = {Utilities.getColour("info") + "[WarpSigns] Spawn Warp",
                                        Utilities.getColour("info") + "W: " + loc.getWorld().getName(),
                                        Utilities.getColour("info") + "X: " + loc.getX(),
                                        Utilities.getColour("info") + "Y: " + loc.getY(),
                                        Utilities.getColour("info") + "Z: " + loc.getZ()
                                };

                                p.sendMessage(messages);
                            }

                            if (spawn.containsKey("SPAWN_SIGN")) {
                                Location loc = spawn.get("SPAWN_SIGN");

                                String[] messages = {Utilities.getColour("info") + "[WarpSigns] Spawn Sign",
                                        Utilities.getColour("info") + "W: " + loc.getWorld().getName(),
                                        Utilities.getColour("info") + "X: " + loc.getX(),
                                        Utilities.getColour("info") + "Y: " + loc.getY(),
                                        Utilities.getColour("info") + "Z: " + loc.getZ()
                                };

                                p.sendMessage(messages);
                            }
                        } catch (Exception e) {
                            // Any exception while reading or printing the spawn gives the player
                            // GeneralError and is logged as SEVERE with its full stack trace.
                            p.sendMessage(Utilities.getColour("error") + "[WarpSigns] " + Utilities.getText("Messages.GeneralError"));
                            Main.getPluginStatic().getLogger().log(Level.SEVERE, ExceptionUtils.getStackTrace(e));
                        }
                    }
                    else {
                        // Uses the same single-match rule as setCommand.
                        if(Arrays.stream(Bukkit.getOfflinePlayers()).filter(c -> c.getName().equalsIgnoreCase(args[1])).count() != 1) {
                            p.sendMessage(Utilities.getColour("error") + "[WarpSigns] " + Utilities.getText("Messages.InvalidParameterCount"));
                            return false;
                        }

                        OfflinePlayer player = Arrays.stream(Bukkit.getOfflinePlayers()).filter(c -> c.getName().equalsIgnoreCase(args[1])).findFirst().orElse(null);

                        if(player == null) {
                            p.sendMessage(Utilities.getColour("error") + "[WarpSigns] " + Utilities.getText("Messages.NoPlayerFound"));
                            return false;
                        }

                        // A null result means this player has no stored home.
                        WarpModel playerWarp = Utilities.getPlayerHomeByUUID(player.getUniqueId());

                        if (playerWarp == null) {
                            p.sendMessage(Utilities.getColour("error") + "[WarpSigns] " + Utilities.getText("Messages.HomeNoneSet4Player"));
                        } else {
                            Location loc = playerWarp.getLocation();
                            // Offline players have no display name
                            String name = player.getPlayer() != null ? player.getPlayer().getDisplayName() : player.getName();

                            // Five lines are sent in one call: a heading with the name, then the
                            // world and the three coordinates.
                            String[] messages = {Utilities.getColour("info") + "[WarpSigns] " + name + "'s Home",
                                    Utilities.getColour("info") + "World: " + loc.getWorld().getName(),
                                    Utilities.getColour("info") + "x: " + loc.getX(),
                                    Utilities.getColour("info") + "y: " + loc.getY(),
                                    Utilities.getColour("info") + "z: " + loc.getZ()
                            };

                            p.sendMessage(messages);
                        }
                    }
                }
                else {
                    p.sendMessage(Utilities.getColour("error") + "[WarpSigns] " + Utilities.getText("Messages.NoPermissions"));
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Remove warp command
     * @param p
     * @param args
     * @return boolean for if command executed successfully
     */
    private boolean removeCommand(Player p, String[] args) {
        // Removal requires the admin permission only; set and get also accept operators.
        if(args.length >= 2) {
            if (args[0].equalsIgnoreCase("remove")) {
                if (p.hasPermission("melvin.warpsigns.admin")) {
                    if(args[1].equalsIgnoreCase("spawn")) {
                        // Clears the spawn through Utilities, and the success message is sent
                        // without checking whether a spawn existed.
                        Utilities.removeSpawn();
                        p.sendMessage(Utilities.getColour("normal") + "[WarpSigns] " + Utilities.getText("Messages.SpawnRemove"));
                    }
                    else {
                        // With no single match the block is skipped, and the method returns true
                        // without sending a message.
                        if(Arrays.stream(Bukkit.getOfflinePlayers()).filter(c -> c.getName().equalsIgnoreCase(args[1])).count() == 1) {
                            OfflinePlayer player = Arrays.stream(Bukkit.getOfflinePlayers()).filter(c -> c.getName().equalsIgnoreCase(args[1])).findFirst().orElse(null);

                            if(player == null) {
                                p.sendMessage(Utilities.getColour("error") + "[WarpSigns] " + Utilities.getText("Messages.NoPlayerFound"));
                                return false;
                            }
                            // Deletes by UUID, the same key used when the home was set.
                            Utilities.deletePlayerHome(player.getUniqueId());
                            // Offline players have no display name
                            String name = player.getPlayer() != null ? player.getPlayer().getDisplayName() : player.getName();
                            p.sendMessage(Utilities.getColour("normal") + "[WarpSigns] " + String.format(Utilities.getText("Messages.HomeDelete4Player"), name));
                        }
                    }
                }
                else {
                    p.sendMessage(Utilities.getColour("error") + "[WarpSigns] " + Utilities.getText("Messages.NoPermissions"));
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Builds suggestions for the argument currently being typed. args.length counts the partial
     * word, so a length of 1 means the subcommand itself is being typed. Unknown labels get an
     * empty list rather than null, so no names are suggested for them.
     */
    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String label, String[] args) {
        List<String> list = new ArrayList<>();

        // Only the labels "WarpSign" and "ws", in any case, get suggestions.
        if(!label.equalsIgnoreCase("WarpSign") && !label.equalsIgnoreCase("ws")) {
            return list;
        }

        if(args.length == 1) {
            list.add("get");

            // Only admins see reload, set and remove; get is offered to every sender.
            if(commandSender.hasPermission("melvin.warpsigns.admin")) {
                list.add("reload");
                list.add("set");
                list.add("remove");
            }
        }
        else if(args.length == 2) {
            if(args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("get") || args[0].equalsIgnoreCase("remove")) {
                // Either the set or the get permission unlocks the target suggestions for all
                // three subcommands.
                if(commandSender.hasPermission("melvin.warpsigns.set") || commandSender.hasPermission("melvin.warpsigns.get")) {
                    list.add("spawn");

                    // Any exception while collecting online names is swallowed. This leaves
                    // "spawn" plus whatever names were added before the failure.
                    try {
                        // Display names exist only for online players, so only those are offered.
                        Bukkit.getOnlinePlayers().forEach(player -> {
                            list.add(player.getDisplayName());
                        });
                    }
                    catch(Exception e) {
                        // Do nothing
                    }
                }
            }
        }
        else if(args.length == 3) {
            // Positions three to six suggest only for "set spawn"; player homes get no world or
            // coordinate hints.
            if(args[0].equalsIgnoreCase("set") && args[1].equalsIgnoreCase("spawn")) {
                list.add("world:");
                list.add("w:");

                // Each loaded world is offered in the short form, for example "w:world".
                Bukkit.getWorlds().forEach(world -> {
                    list.add("w:" + world.getName());
                });
            }
        }
        else if(args.length == 4) {
            if(args[0].equalsIgnoreCase("set") && args[1].equalsIgnoreCase("spawn")) {
                list.add("x:");

                // A player is also offered their current X, for example "x:12.5", so the spawn can
                // be set where they stand.
                if(commandSender instanceof Player) list.add("x:" + ((Player) commandSender).getLocation().getX());
            }
        }
        else if(args.length == 5) {
            if(args[0].equalsIgnoreCase("set") && args[1].equalsIgnoreCase("spawn")) {
                list.add("y:");

                // Works like the X suggestion, for example "y:64.0" from the player's current
                // height.
                if(commandSender instanceof Player) list.add("y:" + ((Player) commandSender).getLocation().getY());
            }
        }
        else if(args.length == 6) {
            if(args[0].equalsIgnoreCase("set") && args[1].equalsIgnoreCase("spawn")) {
                list.add("z:");

                // The Z suggestion completes the six-argument spawn form that setCommand parses.
                if(commandSender instanceof Player) list.add("z:" + ((Player) commandSender).getLocation().getZ());
            }
        }

        return list;
    }
}
