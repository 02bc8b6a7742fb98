// Stand-in for the maker's core library: reads and writes string and integer values in an item's persistent data under a plugin's key.
package com.solviren.score.utils.itemwriter;

import com.solviren.score.utils.DynamicMeta;
import com.solviren.score.utils.writer.NameSpaceKeyWriterReader;

import java.util.Optional;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * Writes go into the given {@link DynamicMeta} (the caller puts it back on the item); reads look at
 * the item's meta.
 */
public class ItemKeyWriterReader {

    public static ItemKeyWriterReader init() {
        return new ItemKeyWriterReader();
    }

    public void writeString(Plugin plugin, ItemStack item, DynamicMeta dMeta, String key, String value) {
        NameSpaceKeyWriterReader.writeString(plugin, dMeta.getMeta().getPersistentDataContainer(), key, value);
    }

    public void writeInteger(Plugin plugin, ItemStack item, DynamicMeta dMeta, String key, int value) {
        NameSpaceKeyWriterReader.writeInteger(plugin, dMeta.getMeta().getPersistentDataContainer(), key, value);
    }

    public Optional<String> readString(Plugin plugin, ItemStack item, String key) {
        ItemMeta meta = item == null ? null : item.getItemMeta();
        if (meta == null) return Optional.empty();
        return NameSpaceKeyWriterReader.readString(plugin, meta.getPersistentDataContainer(), key);
    }

    public Optional<Integer> readInteger(Plugin plugin, ItemStack item, String key) {
        ItemMeta meta = item == null ? null : item.getItemMeta();
        if (meta == null) return Optional.empty();
        return NameSpaceKeyWriterReader.readInteger(plugin, meta.getPersistentDataContainer(), key);
    }
}
