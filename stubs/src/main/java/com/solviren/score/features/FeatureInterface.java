// Stand-in for the maker's core library: a feature, one configurable part of an object that loads from, saves to and clones with its configuration section.
package com.solviren.score.features;

import com.solviren.score.menu.GUI;
import com.solviren.score.splugin.SPlugin;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/**
 * @param <T> the type of the value the feature holds ({@link #getValue()})
 * @param <Y> the type a clone of the feature has ({@link #clone(FeatureParentInterface)})
 */
public interface FeatureInterface<T, Y> {

    /** Reads the feature from the section; returns one message per problem (the default is kept for a bad value). */
    List<String> load(SPlugin plugin, ConfigurationSection config, boolean isPremiumLoading);

    /** Writes the feature into the section. */
    void save(ConfigurationSection config);

    T getValue();

    /** Puts the feature's button in the editor menu at the slot. */
    Y initItemParentEditor(GUI gui, int slot);

    /** Refreshes the feature's button in the editor menu. */
    void updateItemParentEditor(GUI gui);

    /** A copy of the feature (its own values) attached to the new parent. */
    Y clone(FeatureParentInterface newParent);

    /** Puts the default values back. */
    void reset();

    FeatureParentInterface<?, ?> getParent();

    FeatureSettingsInterface getFeatureSettings();

    /** The configuration key. */
    String getName();

    String getEditorName();

    String[] getEditorDescription();

    Material getEditorMaterial();

    /** True when the clicked button's name is this feature's. */
    boolean isTheFeatureClickedParentEditor(String featureClicked);

    default void initAndUpdateItemParentEditor(GUI gui, int slot) {
        initItemParentEditor(gui, slot);
        updateItemParentEditor(gui);
    }
}
