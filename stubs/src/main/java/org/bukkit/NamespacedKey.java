// Stand-in for the Paper server API (org.bukkit): a namespaced key (namespace:key).
package org.bukkit;

import org.bukkit.plugin.Plugin;

import java.util.Locale;
import java.util.Objects;

public final class NamespacedKey {
    public static final String MINECRAFT = "minecraft";

    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key) {
        // This stub has no 256-character limit, unlike Bukkit, which rejects a namespace:key of
        // that length or longer.
        if (!namespace.matches("[a-z0-9._-]+")) throw new IllegalArgumentException("Invalid namespace: " + namespace);
        if (!key.matches("[a-z0-9/._-]+")) throw new IllegalArgumentException("Invalid key: " + key);
        this.namespace = namespace;
        this.key = key;
    }

    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key.toLowerCase(Locale.ROOT));
    }

    /** Parses "namespace:key" or "key" (minecraft namespace); null when invalid. */
    public static NamespacedKey fromString(String string) {
        // Null or empty input gives null in this stub, unlike Bukkit, which throws an
        // IllegalArgumentException.
        if (string == null || string.isEmpty()) return null;
        String[] parts = string.split(":", -1);
        try {
            if (parts.length == 1) return new NamespacedKey(MINECRAFT, parts[0]);
            if (parts.length == 2) return new NamespacedKey(parts[0].isEmpty() ? MINECRAFT : parts[0], parts[1]);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return null;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamespacedKey k && k.namespace.equals(namespace) && k.key.equals(key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, key);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
