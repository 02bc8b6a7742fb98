// Stand-in for the maker's core library: the variables of an item or placed object, over the map of their values.
package com.solviren.score.features.custom.variables.real;

import com.solviren.score.features.custom.variables.base.group.VariablesGroupFeature;
import com.solviren.score.features.custom.variables.base.variable.VariableFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/**
 * One {@link VariableReal} per defined variable. The values are kept in the map given at
 * construction (upper-case names), which the owner (the internal data) stores.
 */
public class VariableRealsList extends ArrayList<VariableReal> {

    private final Map<String, String> values;
    private BiConsumer<ItemStack, UUID> itemWriter;

    public VariableRealsList(Map<String, String> values) {
        this.values = values != null ? values : new HashMap<>();
    }

    public Map<String, String> getValues() {
        return values;
    }

    /** Writes the values onto an item (with its owner) after buildWithCustomValues. */
    public void setItemWriter(BiConsumer<ItemStack, UUID> itemWriter) {
        this.itemWriter = itemWriter;
    }

    /** One variable per definition of the group; a variable without a value gets the default. */
    public VariableRealsList build(VariablesGroupFeature group) {
        clear();
        if (group == null) return this;
        for (VariableFeature definition : group.getVariables().values()) {
            VariableReal real = new VariableReal(definition, values);
            if (!values.containsKey(real.getKey())) values.put(real.getKey(), definition.getDefaultValue());
            add(real);
        }
        return this;
    }

    /** Takes the given values, then writes them (with the owner) onto the item. */
    public void buildWithCustomValues(Map<String, String> custom, ItemStack item, UUID owner) {
        take(custom);
        if (itemWriter != null && item != null) itemWriter.accept(item, owner);
    }

    /** Takes the given values, then writes them into the section (one key per variable). */
    public void buildWithCustomValues(Map<String, String> custom, ConfigurationSection section, UUID owner) {
        take(custom);
        if (section == null) return;
        for (Map.Entry<String, String> entry : values.entrySet()) section.set(entry.getKey(), entry.getValue());
    }

    private void take(Map<String, String> custom) {
        if (custom == null || custom == values) return;
        Map<String, String> copy = new HashMap<>(custom);
        values.clear();
        for (Map.Entry<String, String> entry : copy.entrySet()) values.put(entry.getKey().toUpperCase(), entry.getValue());
        for (VariableReal real : this) {
            if (!values.containsKey(real.getKey())) values.put(real.getKey(), real.getConfig().getDefaultValue());
        }
    }
}
