// Stand-in for the game server's console (see README and shared/standin.md): starts the server with the plug-in,
// reads one action a line from its input, prints every message a player gets as "NAME: text", stops at the end.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;

/**
 * Lines here are scripted actions such as adding worlds, joining players, placing signs, clicking
 * or breaking blocks and waiting ticks, each checked and handed to the server, unlike the game
 * server's console, where every line runs as a command; here only "console /..." dispatches a
 * command as the console, and a line naming an online player dispatches it as that player.
 */
public final class Console {
    private final Server server;

    public Console(Server server) {
        this.server = server;
    }

    /** Starts the server in this folder, runs every line of standard input, then stops the server. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        server.start();
        Console console = new Console(server);
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            console.perform(line);
        }
        server.stop();
    }

    /** Performs one line; blank lines and lines starting with # are skipped. */
    public void perform(String line) {
        line = line.replaceAll("^\\s+", "");
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        try {
            act(line);
        } catch (RuntimeException e) {
            server.print("cannot read '" + line + "': " + e.getMessage());
        }
    }

    private void act(String line) {
        String[] words = line.split(" ");
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        switch (words[0]) {
            case "world":
                server.addWorld(words[1]);
                break;
            case "join":
                boolean op = words.length > 2 && words[2].equals("op");
                server.join(words[1], op, Arrays.asList(words).subList(op ? 3 : 2, words.length));
                break;
            case "quit":
                player(words[1]).quit();
                break;
            case "at":
                player(words[1]).teleport(location(words, 2));
                break;
            case "where":
                server.print(words[1] + " is at " + player(words[1]).getLocation());
                break;
            case "console":
                server.dispatch(server.getConsoleSender(), command(rest));
                break;
            case "tab":
                server.print("tab: " + server.tabComplete(player(words[1]), command(rest.substring(rest.indexOf(' ') + 1))));
                break;
            case "sign":
                sign(line);
                break;
            case "block":
                block(words, 1).setType(Material.valueOf(words[5].toUpperCase()));
                break;
            case "click":
                server.rightClick(player(words[1]), block(words, 2));
                break;
            case "break":
                server.breakBlock(player(words[1]), block(words, 2));
                break;
            case "explode":
                server.explode(block(words, 1));
                break;
            case "wait":
                server.getScheduler().runTicks(Math.round(Double.parseDouble(words[1]) * 20));
                break;
            case "show":
                Block block = block(words, 1);
                server.print(block.getLocation() + ": " + block.getType() + (block.isSign() ? " " + lines(block.getState()) : ""));
                break;
            default:
                if (words.length < 2) {
                    throw new IllegalArgumentException("no such action");
                }
                server.dispatch(player(words[0]), command(rest));
        }
    }

    /** sign NAME WORLD X Y Z [FACE] L0|L1|L2|L3 */
    private void sign(String line) {
        String[] words = line.split(" ", 7);
        String text = words.length > 6 ? words[6] : "";
        BlockFace facing = null;
        String first = text.split(" ", 2)[0].toUpperCase();
        if (Arrays.asList("NORTH", "SOUTH", "EAST", "WEST").contains(first)) {
            facing = BlockFace.valueOf(first);
            text = text.contains(" ") ? text.substring(text.indexOf(' ') + 1) : "";
        }
        String[] lines = Arrays.copyOf(text.split("\\|", -1), 4);
        if (text.split("\\|", -1).length > 4) {
            throw new IllegalArgumentException("a sign has four lines");
        }
        Arrays.setAll(lines, i -> lines[i] == null ? "" : lines[i]);
        server.placeSign(player(words[1]), block(words, 2), facing, lines);
    }

    private static String lines(Sign sign) {
        return sign.getLine(0) + "|" + sign.getLine(1) + "|" + sign.getLine(2) + "|" + sign.getLine(3);
    }

    private static String command(String text) {
        if (!text.startsWith("/")) {
            throw new IllegalArgumentException("a command starts with /");
        }
        return text;
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("no online player " + name);
        }
        return player;
    }

    private static Location location(String[] words, int at) {
        World world = Bukkit.getWorld(words[at]);
        if (world == null) {
            throw new IllegalArgumentException("no world " + words[at]);
        }
        double[] values = new double[5];
        for (int i = 0; i < (words.length == at + 6 ? 5 : 3); i++) {
            values[i] = Double.parseDouble(words[at + 1 + i]);
        }
        return new Location(world, values[0], values[1], values[2], (float) values[3], (float) values[4]);
    }

    private static Block block(String[] words, int at) {
        return location(words, at).getBlock();
    }
}
