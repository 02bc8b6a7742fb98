// Stand-in for the maker's core library: reads and writes string and integer values in a persistent data container under a plugin's key.
package com.solviren.score.utils.writer;

import java.util.Optional;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

public class NameSpaceKeyWriterReader {

    /** The key {@code name} in the plugin's namespace (lower-cased, as namespaced keys are). */
    public static NamespacedKey key(Plugin plugin, String name) {
        return new NamespacedKey(plugin, name.toLowerCase());
    }

    public static void writeString(Plugin plugin, PersistentDataContainer container, String key, String value) {
        container.set(key(plugin, key), PersistentDataType.STRING, value);
    }

    public static Optional<String> readString(Plugin plugin, PersistentDataContainer container, String key) {
        NamespacedKey namespacedKey = key(plugin, key);
        if (!container.has(namespacedKey, PersistentDataType.STRING)) return Optional.empty();
        return Optional.ofNullable(container.get(namespacedKey, PersistentDataType.STRING));
    }

    public static void writeInteger(Plugin plugin, PersistentDataContainer container, String key, int value) {
        container.set(key(plugin, key), PersistentDataType.INTEGER, value);
    }

    public static Optional<Integer> readInteger(Plugin plugin, PersistentDataContainer container, String key) {
        NamespacedKey namespacedKey = key(plugin, key);
        if (!container.has(namespacedKey, PersistentDataType.INTEGER)) return Optional.empty();
        return Optional.ofNullable(container.get(namespacedKey, PersistentDataType.INTEGER));
    }

    public static void remove(Plugin plugin, PersistentDataContainer container, String key) {
        container.remove(key(plugin, key));
    }
}
