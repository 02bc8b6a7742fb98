// Stand-in for the maker's core library: the common part of the features holding one value (load, save, clone, editor button).
package com.solviren.score.features.types;

import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.menu.GUI;
import com.solviren.score.splugin.SPlugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

/**
 * The value is read from the key {@link #getName()} of the section. A missing key keeps the
 * default; a bad value keeps the default and gives an error message.
 *
 * @param <V> the value type ({@link #getValue()})
 * @param <Y> the feature's own type (its clone)
 */
public abstract class ValueFeature<V, Y extends ValueFeature<V, Y>> extends FeatureAbstract<V, Y> {

    private final V defaultValue;
    private V value;
    private boolean requirePremium;
    private GUI lastGui;
    private int lastSlot = -1;

    ValueFeature(FeatureParentInterface parent, V defaultValue, FeatureSettingsInterface featureSettings) {
        super(parent, featureSettings);
        this.defaultValue = defaultValue;
        this.value = copy(defaultValue);
    }

    /** The value read from the configuration; throws IllegalArgumentException with the reason for a bad one. */
    abstract V parse(Object raw);

    /** The value as written in the configuration (null: the key is removed). */
    abstract Object toConfig(V value);

    /** A new feature of the same kind, with the same default, under the parent. */
    abstract Y newInstance(FeatureParentInterface newParent);

    /** A copy of the value that the clone may change on its own. */
    V copy(V value) {
        return value;
    }

    /** The value as shown in the editor. */
    String display(V value) {
        return String.valueOf(value);
    }

    void setRequirePremium(boolean requirePremium) {
        this.requirePremium = requirePremium;
    }

    public V getDefaultValue() {
        return defaultValue;
    }

    @Override
    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }

    @Override
    public void reset() {
        this.value = copy(defaultValue);
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection config, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        reset();
        if (config == null || !config.contains(getName())) return errors;
        Object raw = config.get(getName());
        if (requirePremium && plugin != null && plugin.isLotOfWork() && !isPremiumLoading) {
            errors.add("&cERROR, the option &6" + getName() + " &cneeds the premium edition, the default is used" + parentInfo());
            return errors;
        }
        try {
            this.value = parse(raw);
        } catch (IllegalArgumentException | ClassCastException e) {
            errors.add("&cERROR, Couldn't load the value of &6" + getName() + " &c(" + raw + "): " + e.getMessage() + parentInfo());
        }
        return errors;
    }

    @Override
    public void save(ConfigurationSection config) {
        config.set(getName(), toConfig(value));
    }

    @Override
    public Y clone(FeatureParentInterface newParent) {
        Y clone = newInstance(newParent);
        clone.setValue(copy(value));
        clone.setRequirePremium(requirePremium);
        return clone;
    }

    @Override
    public Y initItemParentEditor(GUI gui, int slot) {
        this.lastGui = gui;
        this.lastSlot = slot;
        String[] description = getEditorDescription();
        String[] lore = new String[description.length + 2];
        System.arraycopy(description, 0, lore, 0, description.length);
        lore[description.length] = "&7Value: &e" + display(value);
        lore[description.length + 1] = GUI.CLICK_HERE_TO_CHANGE;
        gui.createItem(getEditorMaterial(), 1, slot, GUI.TITLE_COLOR + getEditorName(), false, false, lore);
        return (Y) this;
    }

    /** Shows the current value again on the button put by the last initItemParentEditor in that menu. */
    @Override
    public void updateItemParentEditor(GUI gui) {
        if (gui != null && gui == lastGui && lastSlot >= 0) initItemParentEditor(gui, lastSlot);
    }
}
