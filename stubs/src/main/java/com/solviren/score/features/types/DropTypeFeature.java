// Stand-in for the maker's core library: the setting of where a broken object's item goes.
package com.solviren.score.features.types;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.utils.DropType;

import java.util.Arrays;
import java.util.Optional;

public class DropTypeFeature extends ValueFeature<Optional<DropType>, DropTypeFeature> {

    public DropTypeFeature(FeatureParentInterface parent, Optional<DropType> defaultValue, FeatureSettingsInterface featureSettings) {
        super(parent, defaultValue, featureSettings);
    }

    @Override
    Optional<DropType> parse(Object raw) {
        if (raw instanceof String) {
            for (DropType type : DropType.values()) {
                if (type.name().equalsIgnoreCase(((String) raw).trim())) return Optional.of(type);
            }
        }
        throw new IllegalArgumentException("one of " + Arrays.toString(DropType.values()) + " expected");
    }

    @Override
    Object toConfig(Optional<DropType> value) {
        return value.map(Enum::name).orElse(null);
    }

    @Override
    DropTypeFeature newInstance(FeatureParentInterface newParent) {
        return new DropTypeFeature(newParent, getDefaultValue(), getFeatureSettings());
    }

    @Override
    String display(Optional<DropType> value) {
        return value.map(Enum::name).orElse("None");
    }
}
