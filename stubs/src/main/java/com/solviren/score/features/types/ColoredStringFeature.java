// Stand-in for the maker's core library: a text setting with '&' colour codes; its value is the coloured text.
package com.solviren.score.features.types;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.utils.strings.StringConverter;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.configuration.ConfigurationSection;

/** Kept with '&' codes (as written in the file); {@link #getValue()} gives it with '§' codes. */
public class ColoredStringFeature extends ValueFeature<Optional<String>, ColoredStringFeature> {

    public ColoredStringFeature(FeatureParentInterface parent, Optional<String> defaultValue, FeatureSettingsInterface featureSettings) {
        super(parent, defaultValue.map(StringConverter::deconvertColor), featureSettings);
    }

    @Override
    Optional<String> parse(Object raw) {
        if (raw == null || raw instanceof List || raw instanceof Map || raw instanceof ConfigurationSection)
            throw new IllegalArgumentException("a text expected");
        return Optional.of(StringConverter.deconvertColor(String.valueOf(raw)));
    }

    @Override
    public Optional<String> getValue() {
        return super.getValue().map(StringConverter::coloredString);
    }

    @Override
    public void setValue(Optional<String> value) {
        super.setValue(value == null ? Optional.empty() : value.map(StringConverter::deconvertColor));
    }

    @Override
    Object toConfig(Optional<String> value) {
        return value.orElse(null);
    }

    @Override
    ColoredStringFeature newInstance(FeatureParentInterface newParent) {
        return new ColoredStringFeature(newParent, getDefaultValue(), getFeatureSettings());
    }

    @Override
    String display(Optional<String> value) {
        return value.orElse("None");
    }
}
