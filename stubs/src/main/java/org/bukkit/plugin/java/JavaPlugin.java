// Stand-in for the game server's API (see README): a plug-in as the server loads it from its plugin.yml,
// with its data folder plugins/<name>/ and its config.yml, whose defaults come from the jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private Server server;
    private File dataFolder;
    private String name;
    private FileConfiguration config;

    /** Reads plugin.yml from the classpath, creates its main class and registers its commands with the server. */
    public static JavaPlugin load(Server server, File serverFolder) throws Exception {
        Map<?, ?> description;
        try (InputStream in = resource("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
        plugin.server = server;
        plugin.name = (String) description.get("name");
        plugin.dataFolder = new File(serverFolder, "plugins/" + plugin.name);
        Map<?, ?> commands = description.get("commands") instanceof Map ? (Map<?, ?>) description.get("commands") : Collections.emptyMap();
        commands.forEach((command, properties) -> {
            Map<?, ?> values = properties instanceof Map ? (Map<?, ?>) properties : Collections.emptyMap();
            Object aliases = values.get("aliases");
            server.register(new PluginCommand(String.valueOf(command),
                    aliases instanceof List ? (List<String>) aliases : aliases == null ? Collections.<String>emptyList() : Collections.singletonList(aliases.toString()),
                    (String) values.get("usage")));
        });
        return plugin;
    }

    private static InputStream resource(String name) {
        return Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        // Returns a plain logger named after the plug-in, which adds no name prefix to messages as
        // the server's plug-in logger does.
        return Logger.getLogger(name);
    }

    /**
     * Returns whatever command the server holds under that name, with no check, as the server
     * makes, that this plug-in owns it.
     */
    public PluginCommand getCommand(String command) {
        return server.getPluginCommand(command);
    }

    private File configFile() {
        return new File(dataFolder, "config.yml");
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        try (InputStream defaults = resource("config.yml")) {
            config = FileConfiguration.load(configFile(), defaults);
        } catch (IOException e) {
            // A file that cannot be read throws here, where the server's reloadConfig logs the
            // failure instead.
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException e) {
            // A failed write throws here, where the server's saveConfig logs it and goes on.
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the jar's config.yml only when the data folder has none. */
    public void saveDefaultConfig() {
        if (configFile().exists()) {
            return;
        }
        try (InputStream defaults = resource("config.yml")) {
            dataFolder.mkdirs();
            Files.copy(defaults, configFile().toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
