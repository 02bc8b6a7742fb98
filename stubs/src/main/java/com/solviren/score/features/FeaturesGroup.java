// Stand-in for the maker's core library: a feature holding a variable number of child features of one kind, editable from its menu.
package com.solviren.score.features;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public interface FeaturesGroup<X extends FeatureInterface> {

    /** The child whose button was clicked, or null. */
    X getTheChildFeatureClickedParentEditor(String featureClicked);

    void createNewFeature(@NotNull Player editor);

    void deleteFeature(@NotNull Player editor, X feature);
}
