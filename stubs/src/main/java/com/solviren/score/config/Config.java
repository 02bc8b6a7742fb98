// Stand-in for the maker's core library: a plugin's YAML settings file in its data folder, created from the bundled default, converted, then read into typed settings.
package com.solviren.score.config;

import com.solviren.score.splugin.SPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * {@link #setup(SPlugin)} reads the file (copying the plugin's bundled resource of the same name
 * when the file does not exist), runs {@link #converter(FileConfiguration)} and, when it changed
 * something, writes the file back; then {@link #load()} reads the settings. A setting missing from
 * the file is added with its default; a value of the wrong type is reported and the default used.
 */
public abstract class Config {

    private final String fileName;
    private SPlugin sPlugin;
    private File file;
    /** The file's content, for the subclass's own reads. */
    protected FileConfiguration config;
    private final Map<String, Object> settings = new HashMap<>();
    private boolean missingKeysAdded;

    public Config(String fileName) {
        this.fileName = fileName;
    }

    public void setup(SPlugin sPlugin) {
        this.sPlugin = sPlugin;
        File folder = sPlugin.getPlugin().getDataFolder();
        if (!folder.exists()) folder.mkdirs();
        this.file = new File(folder, fileName);
        if (!file.exists()) copyDefault();
        this.config = YamlConfiguration.loadConfiguration(file);
        if (converter(config)) saveFile();
        settings.clear();
        missingKeysAdded = false;
        load();
        if (missingKeysAdded) saveFile();
    }

    private void copyDefault() {
        try (InputStream in = sPlugin.getPlugin().getResource(fileName)) {
            if (in != null) Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            else file.createNewFile();
        } catch (IOException e) {
            sPlugin.getPlugin().getLogger().severe("Could not create " + file.getPath() + ": " + e.getMessage());
        }
    }

    /** Brings an older file to the current keys; true when it changed something (the file is then written). */
    public abstract boolean converter(FileConfiguration config);

    /** Reads the settings (through the load...Setting methods). */
    public abstract void load();

    /** Reads the file again. */
    public void reload() {
        setup(sPlugin);
    }

    private void saveFile() {
        try {
            config.save(file);
        } catch (IOException e) {
            sPlugin.getPlugin().getLogger().severe("Could not save " + file.getPath() + ": " + e.getMessage());
        }
    }

    private void addMissing(String name, Object defaultValue) {
        config.set(name, defaultValue);
        missingKeysAdded = true;
    }

    private void wrongType(String name, String type, Object defaultValue) {
        sPlugin.getPlugin().getLogger().severe("Invalid value for " + name + " in " + fileName + " (" + type + " expected): "
                + config.get(name) + ", the default " + defaultValue + " is used");
    }

    public void loadBooleanSetting(String name, boolean defaultValue) {
        boolean value = defaultValue;
        if (!config.contains(name)) addMissing(name, defaultValue);
        else if (config.isBoolean(name)) value = config.getBoolean(name);
        else wrongType(name, "true or false", defaultValue);
        settings.put(name, value);
    }

    public void loadIntSetting(String name, int defaultValue) {
        int value = defaultValue;
        if (!config.contains(name)) addMissing(name, defaultValue);
        else if (config.isInt(name)) value = config.getInt(name);
        else wrongType(name, "an integer", defaultValue);
        settings.put(name, value);
    }

    public void loadDoubleSetting(String name, double defaultValue) {
        double value = defaultValue;
        if (!config.contains(name)) addMissing(name, defaultValue);
        else if (config.isDouble(name) || config.isInt(name)) value = config.getDouble(name);
        else wrongType(name, "a number", defaultValue);
        settings.put(name, value);
    }

    public void loadStringSetting(String name, String defaultValue) {
        String value = defaultValue;
        if (!config.contains(name)) addMissing(name, defaultValue);
        else if (config.isString(name)) value = config.getString(name);
        else value = String.valueOf(config.get(name));
        settings.put(name, value);
    }

    /** The loaded value (false for a setting never loaded). */
    public boolean getBooleanSetting(String name) {
        Object value = settings.get(name);
        return value instanceof Boolean && (Boolean) value;
    }

    /** The loaded value (0 for a setting never loaded). */
    public int getIntSetting(String name) {
        Object value = settings.get(name);
        return value instanceof Integer ? (Integer) value : 0;
    }

    /** The loaded value, or the default for a setting never loaded. */
    public String getStringSetting(String name, String defaultValue) {
        Object value = settings.get(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    /** Changes the setting and writes it to the file. */
    public void setBooleanSetting(String name, boolean value) {
        settings.put(name, value);
        config.set(name, value);
        saveFile();
    }
}
