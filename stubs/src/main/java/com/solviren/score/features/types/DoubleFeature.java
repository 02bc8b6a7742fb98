// Stand-in for the maker's core library: a decimal-number setting (empty when not set).
package com.solviren.score.features.types;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;

import java.util.Optional;

public class DoubleFeature extends ValueFeature<Optional<Double>, DoubleFeature> {

    public DoubleFeature(FeatureParentInterface parent, Optional<Double> defaultValue, FeatureSettingsInterface featureSettings) {
        super(parent, defaultValue, featureSettings);
    }

    @Override
    Optional<Double> parse(Object raw) {
        if (raw instanceof Number) return Optional.of(((Number) raw).doubleValue());
        if (raw instanceof String) {
            try {
                double d = Double.parseDouble(((String) raw).trim());
                if (!Double.isNaN(d) && !Double.isInfinite(d)) return Optional.of(d);
            } catch (NumberFormatException ignored) {
                // reported below
            }
        }
        throw new IllegalArgumentException("a number expected");
    }

    @Override
    Object toConfig(Optional<Double> value) {
        return value.orElse(null);
    }

    @Override
    DoubleFeature newInstance(FeatureParentInterface newParent) {
        return new DoubleFeature(newParent, getDefaultValue(), getFeatureSettings());
    }

    @Override
    String display(Optional<Double> value) {
        return value.map(String::valueOf).orElse("None");
    }
}
