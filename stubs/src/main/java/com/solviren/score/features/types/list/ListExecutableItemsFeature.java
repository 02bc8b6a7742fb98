// Stand-in for the maker's core library: a list of executable items, by id.
package com.solviren.score.features.types.list;

import com.solviren.score.api.executableitems.ExecutableItemsAPI;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.usedapi.Dependency;

import java.util.List;

/** The ids as configured; with the executable-items plugin on, an id no executable item has is reported and left out. */
public class ListExecutableItemsFeature extends ListValueFeature<String, ListExecutableItemsFeature> {

    public ListExecutableItemsFeature(FeatureParentInterface parent, List<String> defaultValue, FeatureSettingsInterface featureSettings) {
        super(parent, defaultValue, featureSettings);
    }

    @Override
    String parseEntry(String raw) {
        String id = raw.trim();
        // Without the executable-items plugin an id the registry doesn't know cannot be checked: it is kept.
        if (!ExecutableItemsAPI.getExecutableItemsManager().isValidID(id) && Dependency.EXECUTABLE_ITEMS.isEnabled())
            throw new IllegalArgumentException("no executable item has this id");
        return id;
    }

    @Override
    String entryToConfig(String entry) {
        return entry;
    }

    @Override
    ListExecutableItemsFeature newInstance(FeatureParentInterface newParent) {
        return new ListExecutableItemsFeature(newParent, getDefaultValue(), getFeatureSettings());
    }
}
