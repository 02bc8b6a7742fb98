// Stand-in for the maker's core library: the common part of the features holding a list of values (bad entries are reported and left out).
package com.solviren.score.features.types.list;

import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.menu.GUI;
import com.solviren.score.splugin.SPlugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

/**
 * @param <V> the type of one entry
 * @param <Y> the feature's own type (its clone)
 */
public abstract class ListValueFeature<V, Y extends ListValueFeature<V, Y>> extends FeatureAbstract<List<V>, Y> {

    private final List<V> defaultValue;
    private List<V> value;

    ListValueFeature(FeatureParentInterface parent, List<V> defaultValue, FeatureSettingsInterface featureSettings) {
        super(parent, featureSettings);
        this.defaultValue = new ArrayList<>(defaultValue);
        this.value = new ArrayList<>(defaultValue);
    }

    /** The entry read from the configuration; throws IllegalArgumentException with the reason for a bad one. */
    abstract V parseEntry(String raw);

    /** The entry as written in the configuration. */
    abstract String entryToConfig(V entry);

    abstract Y newInstance(FeatureParentInterface newParent);

    List<V> getDefaultValue() {
        return defaultValue;
    }

    @Override
    public List<V> getValue() {
        return value;
    }

    public void setValue(List<V> value) {
        this.value = new ArrayList<>(value);
    }

    @Override
    public void reset() {
        this.value = new ArrayList<>(defaultValue);
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection config, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        reset();
        if (!config.contains(getName())) return errors;
        Object raw = config.get(getName());
        List<Object> entries = new ArrayList<>();
        if (raw instanceof List) entries.addAll((List<?>) raw);
        else if (raw instanceof String) entries.add(raw);
        else {
            errors.add("&cERROR, Couldn't load the value of &6" + getName() + " &c(" + raw + "): a list expected" + parentInfo());
            return errors;
        }
        List<V> loaded = new ArrayList<>();
        for (Object entry : entries) {
            try {
                loaded.add(parseEntry(String.valueOf(entry)));
            } catch (IllegalArgumentException e) {
                errors.add("&cERROR, Couldn't load the entry &6" + entry + " &cof &6" + getName() + "&c: " + e.getMessage() + parentInfo());
            }
        }
        this.value = loaded;
        return errors;
    }

    @Override
    public void save(ConfigurationSection config) {
        List<String> entries = new ArrayList<>();
        for (V entry : value) entries.add(entryToConfig(entry));
        config.set(getName(), entries);
    }

    @Override
    public Y clone(FeatureParentInterface newParent) {
        Y clone = newInstance(newParent);
        clone.setValue(value);
        return clone;
    }

    @Override
    public Y initItemParentEditor(GUI gui, int slot) {
        String[] description = getEditorDescription();
        List<String> lore = new ArrayList<>(List.of(description));
        lore.add("&7Values:");
        if (value.isEmpty()) lore.add("&7- &cNone");
        for (V entry : value) lore.add("&7- &e" + entryToConfig(entry));
        lore.add(GUI.CLICK_HERE_TO_CHANGE);
        gui.createItem(getEditorMaterial(), 1, slot, GUI.TITLE_COLOR + getEditorName(), false, false, lore.toArray(new String[0]));
        return (Y) this;
    }

    @Override
    public void updateItemParentEditor(GUI gui) {
    }
}
