// Stand-in for the maker's core library: a colour setting, an RGB integer (0 to 16777215), also accepted as "#RRGGBB".
package com.solviren.score.features.types;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;

import java.util.Optional;

public class ColorIntegerFeature extends ValueFeature<Optional<Integer>, ColorIntegerFeature> {

    public ColorIntegerFeature(FeatureParentInterface parent, Optional<Integer> defaultValue, FeatureSettingsInterface featureSettings) {
        super(parent, defaultValue, featureSettings);
    }

    @Override
    Optional<Integer> parse(Object raw) {
        Integer rgb = null;
        if (raw instanceof Integer || raw instanceof Long) rgb = ((Number) raw).intValue();
        else if (raw instanceof String) {
            String s = ((String) raw).trim();
            try {
                rgb = s.startsWith("#") ? Integer.parseInt(s.substring(1), 16) : Integer.parseInt(s);
            } catch (NumberFormatException ignored) {
                // reported below
            }
        }
        if (rgb == null || rgb < 0 || rgb > 0xFFFFFF) throw new IllegalArgumentException("an RGB colour expected (0 to 16777215 or #RRGGBB)");
        return Optional.of(rgb);
    }

    @Override
    Object toConfig(Optional<Integer> value) {
        return value.orElse(null);
    }

    @Override
    ColorIntegerFeature newInstance(FeatureParentInterface newParent) {
        return new ColorIntegerFeature(newParent, getDefaultValue(), getFeatureSettings());
    }

    @Override
    String display(Optional<Integer> value) {
        return value.map(v -> String.format("#%06X", v)).orElse("None");
    }
}
