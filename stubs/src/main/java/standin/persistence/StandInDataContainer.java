// Stand-in server implementation: a persistent data container (values by key, checked against their data type).
package standin.persistence;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class StandInDataContainer implements PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    @Override
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        if (value == null) throw new IllegalArgumentException("The provided value cannot be null");
        // Stores the complex value as it is and ignores type, where Bukkit stores
        // type.toPrimitive(value), so any type with that primitive reads it back; here has and get
        // check the complex type, so a value set as BOOLEAN and read as BYTE fails.
        values.put(key, value);
    }

    @Override
    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        Object v = values.get(key);
        return v != null && type.getComplexType().isInstance(v);
    }

    @Override
    public boolean has(NamespacedKey key) {
        return values.containsKey(key);
    }

    @Override
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object v = values.get(key);
        if (v == null) return null;
        if (!type.getComplexType().isInstance(v))
            throw new IllegalArgumentException("The found tag instance (" + v.getClass().getSimpleName()
                    + ") cannot store " + type.getComplexType().getSimpleName());
        return type.getComplexType().cast(v);
    }

    @Override
    public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C defaultValue) {
        C v = has(key, type) ? get(key, type) : null;
        return v != null ? v : defaultValue;
    }

    @Override
    public Set<NamespacedKey> getKeys() {
        return new LinkedHashSet<>(values.keySet());
    }

    @Override
    public void remove(NamespacedKey key) {
        values.remove(key);
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }

    public StandInDataContainer copy() {
        StandInDataContainer c = new StandInDataContainer();
        c.values.putAll(values);
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInDataContainer c && c.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
