// Stand-in for the maker's core library: a feature that holds other features and knows where they are stored.
package com.solviren.score.features;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public interface FeatureParentInterface<T, Y> extends FeatureInterface<T, Y> {

    /** The child features, in load and save order. */
    List<FeatureInterface> getFeatures();

    /** The first child feature whose settings are the given ones, or null. */
    default FeatureInterface getFeature(FeatureSettingsInterface featureSettings) {
        for (FeatureInterface feature : getFeatures()) {
            if (feature != null && feature.getFeatureSettings() == featureSettings) return feature;
        }
        return null;
    }

    /** The first child feature whose configuration key is the name, or null. */
    default FeatureInterface getFeatureWithName(String name) {
        for (FeatureInterface feature : getFeatures()) {
            if (feature != null && feature.getName().equals(name)) return feature;
        }
        return null;
    }

    /** Tells, for error messages, which object the feature belongs to. */
    String getParentInfo();

    /** The configuration section this parent is stored in (created when missing). */
    ConfigurationSection getConfigurationSection();

    /** The file this parent is stored in. */
    File getFile();

    /** Pushes this (edited) copy's features back to the object it was cloned from. */
    void reload();

    void openEditor(@NotNull Player player);

    void openBackEditor(@NotNull Player player);
}
