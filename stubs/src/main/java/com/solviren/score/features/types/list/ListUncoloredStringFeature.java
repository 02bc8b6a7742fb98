// Stand-in for the maker's core library: a list of texts kept as written, optionally each matching a pattern.
package com.solviren.score.features.types.list;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;

import java.util.List;
import java.util.Optional;

public class ListUncoloredStringFeature extends ListValueFeature<String, ListUncoloredStringFeature> {

    private final Optional<String> pattern;

    /** @param pattern a regular expression each entry must match (none: any text) */
    public ListUncoloredStringFeature(FeatureParentInterface parent, List<String> defaultValue, FeatureSettingsInterface featureSettings, Optional<String> pattern) {
        super(parent, defaultValue, featureSettings);
        this.pattern = pattern;
    }

    @Override
    String parseEntry(String raw) {
        if (pattern.isPresent() && !raw.matches(pattern.get())) throw new IllegalArgumentException("it doesn't match " + pattern.get());
        return raw;
    }

    @Override
    String entryToConfig(String entry) {
        return entry;
    }

    @Override
    ListUncoloredStringFeature newInstance(FeatureParentInterface newParent) {
        return new ListUncoloredStringFeature(newParent, getDefaultValue(), getFeatureSettings(), pattern);
    }
}
