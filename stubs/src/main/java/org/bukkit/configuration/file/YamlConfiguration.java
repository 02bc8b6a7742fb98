// Stand-in for the Paper server API (org.bukkit): a YAML configuration (read and written with snakeyaml).
package org.bukkit.configuration.file;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class YamlConfiguration extends FileConfiguration {

    public YamlConfiguration() {
        super();
    }

    private static Yaml yaml() {
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dump.setIndent(2);
        dump.setWidth(Integer.MAX_VALUE);
        dump.setAllowUnicode(true);
        // Comments in a loaded file are dropped and not written back on save, while Bukkit keeps
        // them.
        dump.setProcessComments(false);
        LoaderOptions load = new LoaderOptions();
        load.setMaxAliasesForCollections(Integer.MAX_VALUE);
        load.setCodePointLimit(Integer.MAX_VALUE);
        return new Yaml(new SafeConstructor(load), new Representer(dump), dump, load);
    }

    @Override
    public String saveToString() {
        Map<String, Object> tree = toPlain(this);
        if (tree.isEmpty()) return "";
        return yaml().dump(tree);
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object loaded;
        try {
            loaded = yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage(), e);
        }
        map.clear();
        if (loaded == null) return;
        if (!(loaded instanceof Map<?, ?> m)) throw new InvalidConfigurationException("Top level is not a Map.");
        fill(this, m);
    }

    private static void fill(ConfigurationSection section, Map<?, ?> values) {
        for (Map.Entry<?, ?> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            if (e.getValue() instanceof Map<?, ?> m) fill(section.createSection(key), m);
            else section.set(key, e.getValue());
        }
    }

    private static Map<String, Object> toPlain(ConfigurationSection section) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) out.put(key, plainValue(section.get(key, null)));
        return out;
    }

    private static Object plainValue(Object value) {
        if (value instanceof ConfigurationSection s) return toPlain(s);
        if (value instanceof Map<?, ?> m) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : m.entrySet()) out.put(String.valueOf(e.getKey()), plainValue(e.getValue()));
            return out;
        }
        if (value instanceof Iterable<?> it) {
            List<Object> out = new ArrayList<>();
            for (Object o : it) out.add(plainValue(o));
            return out;
        }
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) return value;
        // Any other object is saved as its toString() text, while Bukkit writes a
        // ConfigurationSerializable as a map tagged with its alias.
        return value.toString();
    }

    /** Reads the file; an unreadable or missing file gives an empty configuration (the error is logged). */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ignored) {
        } catch (IOException | InvalidConfigurationException ex) {
            log("Cannot load " + file, ex);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException ex) {
            log("Cannot load configuration from stream", ex);
        }
        return config;
    }

    private static void log(String msg, Exception ex) {
        // Only the message is logged, without the stack trace that Bukkit hands its logger. With
        // no server set, the message goes to System.err instead.
        if (Bukkit.getServer() != null) Bukkit.getLogger().log(Level.SEVERE, msg + ": " + ex.getMessage());
        else System.err.println(msg + ": " + ex.getMessage());
    }
}
