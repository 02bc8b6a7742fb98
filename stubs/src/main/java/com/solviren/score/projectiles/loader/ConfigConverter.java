// Stand-in for the maker's core library: brings an object file written by an older version to the current key names.
package com.solviren.score.projectiles.loader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigConverter {

    /**
     * Older versions wrote hyphenated keys ("view-distance"); the current ones are camel case
     * ("viewDistance"). Each hyphenated key (at any depth) is renamed, unless the new key is
     * already set; the file is written back only when something changed.
     */
    public static void update(File file) {
        if (file == null || !file.exists()) return;
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        if (convert(config)) {
            try {
                config.save(file);
            } catch (IOException e) {
                Bukkit.getLogger().severe("Could not update " + file.getPath() + ": " + e.getMessage());
            }
        }
    }

    private static boolean convert(ConfigurationSection section) {
        boolean changed = false;
        for (String key : new ArrayList<>(section.getKeys(false))) {
            if (section.isConfigurationSection(key)) changed |= convert(section.getConfigurationSection(key));
            if (!key.contains("-")) continue;
            String newKey = toCamelCase(key);
            if (!section.contains(newKey)) section.set(newKey, section.get(key));
            section.set(key, null);
            changed = true;
        }
        return changed;
    }

    static String toCamelCase(String key) {
        List<String> parts = new ArrayList<>();
        for (String part : key.split("-")) if (!part.isEmpty()) parts.add(part);
        StringBuilder sb = new StringBuilder(parts.isEmpty() ? "" : parts.get(0));
        for (int i = 1; i < parts.size(); i++) {
            sb.append(Character.toUpperCase(parts.get(i).charAt(0))).append(parts.get(i).substring(1));
        }
        return sb.toString();
    }
}
