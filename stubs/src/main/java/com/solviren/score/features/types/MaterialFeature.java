// Stand-in for the maker's core library: a material setting, by the material's name (empty when not set).
package com.solviren.score.features.types;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;

import java.util.Optional;

import org.bukkit.Material;

public class MaterialFeature extends ValueFeature<Optional<Material>, MaterialFeature> {

    public MaterialFeature(FeatureParentInterface parent, Optional<Material> defaultValue, FeatureSettingsInterface featureSettings) {
        super(parent, defaultValue, featureSettings);
    }

    @Override
    Optional<Material> parse(Object raw) {
        if (raw instanceof String) {
            String name = ((String) raw).trim().toUpperCase();
            if (name.startsWith("MINECRAFT:")) name = name.substring("MINECRAFT:".length());
            for (Material material : Material.values()) {
                if (material.name().equals(name)) return Optional.of(material);
            }
        }
        throw new IllegalArgumentException("a material name expected");
    }

    @Override
    Object toConfig(Optional<Material> value) {
        return value.map(Enum::name).orElse(null);
    }

    @Override
    MaterialFeature newInstance(FeatureParentInterface newParent) {
        return new MaterialFeature(newParent, getDefaultValue(), getFeatureSettings());
    }

    @Override
    String display(Optional<Material> value) {
        return value.map(Enum::name).orElse("None");
    }
}
