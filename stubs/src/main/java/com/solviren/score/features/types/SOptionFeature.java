// Stand-in for the maker's core library: the option (event kind) of an activator, by name among its default's kind and the global options.
package com.solviren.score.features.types;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.sobject.sactivator.SOption;
import com.solviren.score.splugin.SPlugin;

import java.util.Optional;

public class SOptionFeature extends ValueFeature<SOption, SOptionFeature> {

    private final SPlugin sPlugin;

    public SOptionFeature(SPlugin sPlugin, SOption defaultValue, FeatureParentInterface parent, FeatureSettingsInterface featureSettings) {
        super(parent, defaultValue, featureSettings);
        this.sPlugin = sPlugin;
    }

    @Override
    SOption parse(Object raw) {
        Optional<SOption> option = raw instanceof String ? SOption.fromName(getDefaultValue(), (String) raw) : Optional.empty();
        if (option.isEmpty()) throw new IllegalArgumentException("unknown option");
        return option.get();
    }

    @Override
    Object toConfig(SOption value) {
        return value == null ? null : value.getName();
    }

    @Override
    SOptionFeature newInstance(FeatureParentInterface newParent) {
        return new SOptionFeature(sPlugin, getDefaultValue(), newParent, getFeatureSettings());
    }

    @Override
    String display(SOption value) {
        return value == null ? "None" : value.getName();
    }
}
