// Stand-in for the Paper server API (org.bukkit): the meta data of an item stack (name, lore, model, data).
package org.bukkit.inventory.meta;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataHolder;

import java.util.List;

public interface ItemMeta extends Cloneable, PersistentDataHolder {
    boolean hasDisplayName();

    String getDisplayName();

    void setDisplayName(String name);

    boolean hasLore();

    List<String> getLore();

    void setLore(List<String> lore);

    boolean hasCustomModelData();

    int getCustomModelData();

    void setCustomModelData(Integer data);

    boolean hasItemModel();

    NamespacedKey getItemModel();

    void setItemModel(NamespacedKey itemModel);

    void addItemFlags(org.bukkit.inventory.ItemFlag... itemFlags);

    void setEnchantmentGlintOverride(Boolean override);

    ItemMeta clone();
}
