// Stand-in for the maker's core library: the executable-items API, a registry of the items registered through it.
package com.solviren.score.api.executableitems;

import com.solviren.score.api.executableitems.config.ExecutableItemInterface;
import com.solviren.score.api.executableitems.config.ExecutableItemsManagerInterface;
import com.solviren.score.features.custom.activators.group.ActivatorsFeature;
import com.solviren.score.features.custom.variables.base.group.VariablesGroupFeature;
import com.solviren.score.sobject.InternalData;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * No executable-items plugin runs with the stand-in, so the registry only holds what callers
 * register (in memory, by id, ignoring case). An item built from an entry is a copy of the item
 * it was registered with, carrying its own usage and owner.
 */
public class ExecutableItemsAPI {

    private static final Map<String, RegisteredItem> ITEMS = new LinkedHashMap<>();

    private static final ExecutableItemsManagerInterface MANAGER = new ExecutableItemsManagerInterface() {
        @Override
        public Optional<ExecutableItemInterface> getExecutableItem(String id) {
            if (id == null) return Optional.empty();
            synchronized (ITEMS) {
                return Optional.ofNullable(ITEMS.get(id.toLowerCase()));
            }
        }

        @Override
        public boolean isValidID(String id) {
            return getExecutableItem(id).isPresent();
        }
    };

    public static ExecutableItemsManagerInterface getExecutableItemsManager() {
        return MANAGER;
    }

    /** Registers (or replaces) the item under the id, in the folder; returns the new entry. */
    public static ExecutableItemInterface registerNewExecutableItemObject(ItemStack item, String id, String folder) {
        RegisteredItem registered = new RegisteredItem(id, folder, item.clone());
        synchronized (ITEMS) {
            ITEMS.put(id.toLowerCase(), registered);
        }
        return registered;
    }

    /** An entry of the registry. */
    private static class RegisteredItem implements ExecutableItemInterface {
        private final String id;
        private final String folder;
        private final ItemStack template;
        private int usage = -1;
        private final VariablesGroupFeature variables = VariablesGroupFeature.buildNull();
        private final ActivatorsFeature activators = new ActivatorsFeature(null, null);

        RegisteredItem(String id, String folder, ItemStack template) {
            this.id = id;
            this.folder = folder;
            this.template = template;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public void setUsage(int usage) {
            this.usage = usage;
        }

        @Override
        public VariablesGroupFeature getVariables() {
            return variables;
        }

        @Override
        public ActivatorsFeature getActivators() {
            return activators;
        }

        @Override
        public ItemStack buildItem(int amount, Optional<Player> creator) {
            return buildItem(amount, new InternalData().setUsage(usage).setOwnerUUID(creator.map(Entity::getUniqueId).orElse(null)));
        }

        @Override
        public ItemStack buildItem(int amount, Optional<Player> creator, Map<String, Object> settings) {
            InternalData data = new InternalData().setUsage(usage).setOwnerUUID(creator.map(Entity::getUniqueId).orElse(null));
            Object settingUsage = settings == null ? null : settings.get("Usage");
            if (settingUsage != null) {
                try {
                    data.setUsage(Integer.parseInt(String.valueOf(settingUsage)));
                } catch (NumberFormatException ignored) {
                    // a non-numeric usage keeps the item's own
                }
            }
            return buildItem(amount, data);
        }

        @Override
        public ItemStack buildItem(int amount, @Nullable InternalData internalData) {
            ItemStack item = template.clone();
            item.setAmount(amount);
            InternalData data = internalData != null ? internalData : new InternalData().setUsage(usage);
            data.saveInItem(item);
            return item;
        }

        @Override
        public String toString() {
            return folder + id;
        }
    }
}
