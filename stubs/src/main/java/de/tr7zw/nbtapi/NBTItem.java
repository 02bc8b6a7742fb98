// Stand-in for NBT-API (de.tr7zw.nbtapi): reading an item's custom tags.
package de.tr7zw.nbtapi;

import java.util.Locale;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * The item's custom tags are read from its persistent data: the tag {@code NAME} is the string
 * under the key {@code nbtapi:name} (lower case, as keys must be).
 */
public class NBTItem {

    private static final String NAMESPACE = "nbtapi";

    private final ItemStack item;

    public NBTItem(ItemStack item) {
        this.item = item;
    }

    /**
     * Only string tags count here; NBT-API's hasKey finds a tag of any type.
     */
    public Boolean hasKey(String key) {
        PersistentDataContainer data = data();
        return data != null && data.has(key(key), PersistentDataType.STRING);
    }

    /** The string of the tag, or "" when the item has none. */
    public String getString(String key) {
        PersistentDataContainer data = data();
        String value = data == null ? null : data.get(key(key), PersistentDataType.STRING);
        return value == null ? "" : value;
    }

    private PersistentDataContainer data() {
        if (item == null || !item.hasItemMeta()) return null;
        ItemMeta meta = item.getItemMeta();
        return meta == null ? null : meta.getPersistentDataContainer();
    }

    private static NamespacedKey key(String key) {
        return new NamespacedKey(NAMESPACE, key.toLowerCase(Locale.ROOT));
    }
}
