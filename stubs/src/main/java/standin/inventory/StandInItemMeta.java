// Stand-in server implementation: the meta data of an item stack.
package standin.inventory;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import standin.persistence.StandInDataContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StandInItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private NamespacedKey itemModel;
    private Boolean glintOverride;
    private StandInDataContainer data = new StandInDataContainer();
    private java.util.Set<org.bukkit.inventory.ItemFlag> flags = java.util.EnumSet.noneOf(org.bukkit.inventory.ItemFlag.class);

    public boolean isEmpty() {
        return displayName == null && lore == null && customModelData == null && itemModel == null && data.isEmpty() && flags.isEmpty()
                && glintOverride == null;
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name == null || name.isEmpty() ? null : name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    @Override
    public int getCustomModelData() {
        if (customModelData == null) throw new IllegalStateException("We don't have CustomModelData! Check hasCustomModelData first!");
        return customModelData;
    }

    @Override
    public void setCustomModelData(Integer data) {
        this.customModelData = data;
    }

    @Override
    public boolean hasItemModel() {
        return itemModel != null;
    }

    @Override
    public NamespacedKey getItemModel() {
        return itemModel;
    }

    @Override
    public void setItemModel(NamespacedKey itemModel) {
        this.itemModel = itemModel;
    }

    @Override
    public void addItemFlags(org.bukkit.inventory.ItemFlag... itemFlags) {
        flags.addAll(java.util.Arrays.asList(itemFlags));
    }

    @Override
    public void setEnchantmentGlintOverride(Boolean override) {
        this.glintOverride = override;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta c = (StandInItemMeta) super.clone();
            c.lore = lore == null ? null : new ArrayList<>(lore);
            c.data = data.copy();
            c.flags = java.util.EnumSet.noneOf(org.bukkit.inventory.ItemFlag.class);
            c.flags.addAll(flags);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInItemMeta m && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
                && Objects.equals(customModelData, m.customModelData) && Objects.equals(itemModel, m.itemModel)
                && data.equals(m.data) && flags.equals(m.flags)
                && Objects.equals(glintOverride, m.glintOverride);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, customModelData, itemModel, data, flags, glintOverride);
    }

    @Override
    public String toString() {
        return "meta{name=" + displayName + ", lore=" + lore + ", customModelData=" + customModelData
                + ", itemModel=" + itemModel + ", data=" + data + (Boolean.TRUE.equals(glintOverride) ? ", glint" : "") + "}";
    }
}
