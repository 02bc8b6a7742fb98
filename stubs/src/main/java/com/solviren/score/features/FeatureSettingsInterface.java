// Stand-in for the maker's core library: what a feature setting tells about itself (config key, editor name, icon, description).
package com.solviren.score.features;

import org.bukkit.Material;

public interface FeatureSettingsInterface {

    /** The key the feature reads and writes in its configuration section. */
    String getName();

    /** The name shown on the feature's button in an editor menu. */
    String getEditorName();

    /** The lines shown under the feature's button in an editor menu. */
    String[] getEditorDescription();

    /** The material of the feature's button in an editor menu. */
    Material getEditorMaterial();
}
