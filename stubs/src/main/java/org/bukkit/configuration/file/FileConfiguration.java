// Stand-in for the game server's API (see README): a YAML configuration, read and written with snakeyaml.
// Paths split on '.'; a value missing from the file is read from the defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike the server's FileConfiguration, which is abstract and read through a YAML subclass, this
 * stub is itself the YAML configuration and is made only by its static load.
 */
public class FileConfiguration {
    private final Map<String, Object> root;
    private final Map<String, Object> defaults;
    private final Options options = new Options();

    /**
     * Holds only the copyDefaults flag, and only save reads it; the server's options also carry a
     * path separator and a file header.
     */
    public class Options {
        private boolean copyDefaults;

        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    private FileConfiguration(Map<String, Object> root, Map<String, Object> defaults) {
        this.root = root;
        this.defaults = defaults;
    }

    /** Reads the file, when it exists, with the defaults read from the given stream, when there is one. */
    public static FileConfiguration load(File file, InputStream defaults) throws IOException {
        Map<String, Object> root = new LinkedHashMap<>();
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                root = read(reader);
            }
        }
        return new FileConfiguration(root, defaults == null ? new LinkedHashMap<>() : read(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
    }

    private static Map<String, Object> read(Reader reader) {
        Object loaded = new Yaml().load(reader);
        return loaded instanceof Map ? withTextKeys((Map<?, ?>) loaded) : new LinkedHashMap<>();
    }

    private static Map<String, Object> withTextKeys(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        map.forEach((key, value) -> result.put(String.valueOf(key), value instanceof Map ? withTextKeys((Map<?, ?>) value) : value));
        return result;
    }

    public void save(File file) throws IOException {
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(dumper).dump(options.copyDefaults ? merge(defaults, root) : root, writer);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> under, Map<String, Object> over) {
        Map<String, Object> result = new LinkedHashMap<>(under);
        over.forEach((key, value) -> result.put(key, value instanceof Map && under.get(key) instanceof Map
                ? merge((Map<String, Object>) under.get(key), (Map<String, Object>) value) : value));
        return result;
    }

    public Options options() {
        return options;
    }

    private static Object find(Map<String, Object> map, String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    public Object get(String path) {
        Object value = find(root, path);
        return value != null ? value : find(defaults, path);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** Null for a missing path; a section that only the defaults hold is created in the file's values. */
    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = find(root, path);
        if (!(value instanceof Map)) {
            if (!(find(defaults, path) instanceof Map)) {
                return null;
            }
            value = new LinkedHashMap<String, Object>();
            set(path, value);
        }
        return new ConfigurationSection((Map<String, Object>) value);
    }

    /** A null value removes the path. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> map = root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(map.get(keys[i]) instanceof Map)) {
                if (value == null) {
                    return;
                }
                map.put(keys[i], new LinkedHashMap<String, Object>());
            }
            map = (Map<String, Object>) map.get(keys[i]);
        }
        if (value == null) {
            map.remove(keys[keys.length - 1]);
        } else {
            map.put(keys[keys.length - 1], value);
        }
    }
}
