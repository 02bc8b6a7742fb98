// Stand-in for the maker's core library: a text setting kept as written (empty when not set).
package com.solviren.score.features.types;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.configuration.ConfigurationSection;

public class UncoloredStringFeature extends ValueFeature<Optional<String>, UncoloredStringFeature> {

    public UncoloredStringFeature(FeatureParentInterface parent, Optional<String> defaultValue, FeatureSettingsInterface featureSettings) {
        super(parent, defaultValue, featureSettings);
    }

    /** @param requirePremium the setting is only read in the premium edition */
    public UncoloredStringFeature(FeatureParentInterface parent, Optional<String> defaultValue, FeatureSettingsInterface featureSettings, boolean requirePremium) {
        this(parent, defaultValue, featureSettings);
        setRequirePremium(requirePremium);
    }

    @Override
    Optional<String> parse(Object raw) {
        if (raw == null || raw instanceof List || raw instanceof Map || raw instanceof ConfigurationSection)
            throw new IllegalArgumentException("a text expected");
        return Optional.of(String.valueOf(raw));
    }

    @Override
    Object toConfig(Optional<String> value) {
        return value.orElse(null);
    }

    @Override
    UncoloredStringFeature newInstance(FeatureParentInterface newParent) {
        return new UncoloredStringFeature(newParent, getDefaultValue(), getFeatureSettings());
    }

    @Override
    String display(Optional<String> value) {
        return value.orElse("None");
    }
}
