// Stand-in for the game server (see README): it loads the one plug-in on its classpath, keeps the worlds and
// players, hands commands and world events to the plug-in, and prints every message a player gets.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<PluginCommand> commands = new ArrayList<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("console: " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private JavaPlugin plugin;

    /** A server in the given folder with the one world "world"; messages are printed to out. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
        addWorld("world");
    }

    public void start() throws Exception {
        plugin = JavaPlugin.load(this, folder);
        plugin.onEnable();
    }

    public void stop() {
        plugin.onDisable();
    }

    /**
     * Turns each '§' into '&' before printing, so tests match codes such as &c; the Bukkit Server
     * interface has no such method.
     */
    public void print(String text) {
        out.println(text.replace('\u00a7', '&'));
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public void addWorld(String name) {
        worlds.putIfAbsent(name, new World(name));
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    /** A player joins at the spawn of "world"; one the server knows keeps their UUID. */
    public Player join(String name, boolean op, Collection<String> permissions) {
        Player player = players.computeIfAbsent(name.toLowerCase(), key -> new Player(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8))));
        player.join(getWorld("world").getSpawnLocation(), op, permissions);
        return player;
    }

    /**
     * Matches the whole name regardless of case; Bukkit's getPlayer(String) also accepts an online
     * player whose name starts with it.
     */
    public Player getPlayer(String name) {
        Player player = players.get(name.toLowerCase());
        return player == null ? null : player.getPlayer();
    }

    public OfflinePlayer[] getOfflinePlayers() {
        return players.values().toArray(new OfflinePlayer[0]);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(player -> player.getPlayer() != null).collect(Collectors.toList());
    }

    public void register(PluginCommand command) {
        commands.add(command);
    }

    public PluginCommand getPluginCommand(String label) {
        return commands.stream().filter(command -> command.isCalled(label)).findFirst().orElse(null);
    }

    /** Runs "/label args" for the sender; when the executor returns false the sender gets the usage. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: /" + words[0]);
            return;
        }
        try {
            if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)) && command.getUsage() != null) {
                sender.sendMessage(command.getUsage().replace("<command>", words[0]));
            }
        } catch (RuntimeException e) {
            Logger.getLogger("Server").log(Level.SEVERE, "Command " + line + " failed", e);
            sender.sendMessage("An internal error occurred while performing this command");
        }
    }

    /** The completions for the last argument of "/label args"; a trailing space completes an empty one. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || !(command.getExecutor() instanceof TabCompleter)) {
            return Collections.emptyList();
        }
        return ((TabCompleter) command.getExecutor()).onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The block becomes a sign (on a wall and looking to facing, unless null), then the player writes its lines. */
    public void placeSign(Player player, Block block, BlockFace facing, String[] lines) {
        block.setSign(facing);
        SignChangeEvent event = new SignChangeEvent(block, player, lines);
        pluginManager.callEvent(event);
        if (!event.isCancelled() && block.isSign()) {
            Sign sign = block.getState();
            for (int i = 0; i < 4; i++) {
                sign.setLine(i, event.getLine(i));
            }
            sign.update();
        }
    }

    public void breakBlock(Player player, Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            block.setType(Material.AIR);
        }
    }

    public void rightClick(Player player, Block block) {
        pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block));
    }

    /** An explosion takes the block and its six neighbours, unless it is cancelled. */
    public void explode(Block block) {
        List<Block> blocks = new ArrayList<>(Collections.singletonList(block));
        // The set of blocks is fixed here; in Bukkit it depends on the explosion's power and the
        // blocks' resistance.
        Arrays.stream(BlockFace.values()).forEach(face -> blocks.add(block.getRelative(face)));
        EntityExplodeEvent event = new EntityExplodeEvent(blocks);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            blocks.forEach(taken -> taken.setType(Material.AIR));
        }
    }
}
