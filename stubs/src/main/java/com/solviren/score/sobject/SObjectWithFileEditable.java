// Stand-in for the maker's core library: an object stored in its own YAML file, editable in a menu and saved back to its file.
package com.solviren.score.sobject;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.splugin.SPlugin;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * @param <T> the object's own type
 * @param <Y> the type of its editor menu
 * @param <Z> the type of its editor manager
 *
 * The constructors take the loader of the object's kind, as their callers hand it; the object
 * reads and writes its file itself.
 */
public abstract class SObjectWithFileEditable<T, Y, Z> extends SObject<T, Y, Z> implements SObjectEditable {

    private final String path;
    private FileConfiguration fileConfiguration;

    public SObjectWithFileEditable(SPlugin sPlugin, String id, FeatureParentInterface parent, FeatureSettingsInterface featureSettings, String path, SObjectWithFileLoader loader) {
        super(sPlugin, id, parent, featureSettings);
        this.path = path;
    }

    public SObjectWithFileEditable(SPlugin sPlugin, String id, FeatureSettingsInterface featureSettings, String path, SObjectWithFileLoader loader) {
        this(sPlugin, id, null, featureSettings, path, loader);
    }

    public SObjectWithFileEditable(String id, FeatureParentInterface parent, FeatureSettingsInterface featureSettings, String path, SObjectWithFileLoader loader) {
        this(null, id, parent, featureSettings, path, loader);
    }

    public SObjectWithFileEditable(String id, FeatureSettingsInterface featureSettings, String path, SObjectWithFileLoader loader) {
        this(null, id, null, featureSettings, path, loader);
    }

    /** The path of the object's file. */
    public String getPath() {
        return path;
    }

    @Override
    public File getFile() {
        return new File(path);
    }

    /** The content of the object's file (read once; the whole file is the object's section). */
    @Override
    public ConfigurationSection getConfigurationSection() {
        if (fileConfiguration == null) {
            File file = getFile();
            fileConfiguration = file.exists() ? YamlConfiguration.loadConfiguration(file) : new YamlConfiguration();
        }
        return fileConfiguration;
    }

    /** Writes the object into its file; keys no feature writes are kept. Returns false when the file cannot be written. */
    public boolean save() {
        File file = getFile();
        FileConfiguration config = file.exists() ? YamlConfiguration.loadConfiguration(file) : new YamlConfiguration();
        save(config);
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            config.save(file);
        } catch (IOException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Could not save " + getId() + " in " + file.getPath(), e);
            return false;
        }
        fileConfiguration = config;
        return true;
    }

    /** Deletes the object's file. */
    public boolean deleteFile() {
        File file = getFile();
        return !file.exists() || file.delete();
    }
}
