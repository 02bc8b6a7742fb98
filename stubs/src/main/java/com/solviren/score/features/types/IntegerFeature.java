// Stand-in for the maker's core library: a whole-number setting (empty when not set).
package com.solviren.score.features.types;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;

import java.util.Optional;

public class IntegerFeature extends ValueFeature<Optional<Integer>, IntegerFeature> {

    public IntegerFeature(FeatureParentInterface parent, Optional<Integer> defaultValue, FeatureSettingsInterface featureSettings) {
        super(parent, defaultValue, featureSettings);
    }

    @Override
    Optional<Integer> parse(Object raw) {
        if (raw instanceof Integer || raw instanceof Long || raw instanceof Short) return Optional.of(((Number) raw).intValue());
        if (raw instanceof String) {
            try {
                return Optional.of(Integer.parseInt(((String) raw).trim()));
            } catch (NumberFormatException ignored) {
                // reported below
            }
        }
        throw new IllegalArgumentException("an integer expected");
    }

    @Override
    Object toConfig(Optional<Integer> value) {
        return value.orElse(null);
    }

    @Override
    IntegerFeature newInstance(FeatureParentInterface newParent) {
        return new IntegerFeature(newParent, getDefaultValue(), getFeatureSettings());
    }

    @Override
    String display(Optional<Integer> value) {
        return value.map(String::valueOf).orElse("None");
    }
}
