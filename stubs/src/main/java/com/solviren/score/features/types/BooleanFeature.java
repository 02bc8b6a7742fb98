// Stand-in for the maker's core library: a true/false setting (which may also be written as a placeholder, read when used).
package com.solviren.score.features.types;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.utils.placeholders.StringPlaceholder;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class BooleanFeature extends ValueFeature<Boolean, BooleanFeature> {

    /** A value written as a placeholder text (e.g. "%var_open%"), read by {@link #getValue(Player, StringPlaceholder)}. */
    private String placeholderValue;

    public BooleanFeature(FeatureParentInterface parent, boolean defaultValue, FeatureSettingsInterface featureSettings) {
        super(parent, defaultValue, featureSettings);
    }

    /** @param requirePremium the setting is only read in the premium edition */
    public BooleanFeature(FeatureParentInterface parent, boolean defaultValue, FeatureSettingsInterface featureSettings, boolean requirePremium) {
        this(parent, defaultValue, featureSettings);
        setRequirePremium(requirePremium);
    }

    @Override
    public void reset() {
        super.reset();
        placeholderValue = null;
    }

    @Override
    Boolean parse(Object raw) {
        if (raw instanceof Boolean) return (Boolean) raw;
        if (raw instanceof String) {
            String s = ((String) raw).trim();
            if (s.equalsIgnoreCase("true")) return true;
            if (s.equalsIgnoreCase("false")) return false;
            if (s.contains("%")) {
                placeholderValue = s;
                return getDefaultValue();
            }
        }
        throw new IllegalArgumentException("true or false expected");
    }

    @Override
    Object toConfig(Boolean value) {
        return placeholderValue != null ? placeholderValue : value;
    }

    @Override
    BooleanFeature newInstance(FeatureParentInterface newParent) {
        return new BooleanFeature(newParent, getDefaultValue(), getFeatureSettings());
    }

    @Override
    public BooleanFeature clone(FeatureParentInterface newParent) {
        BooleanFeature clone = super.clone(newParent);
        clone.placeholderValue = placeholderValue;
        return clone;
    }

    @Override
    public void setValue(Boolean value) {
        super.setValue(value);
        placeholderValue = null;
    }

    /** The value; one written as a placeholder is replaced for the player and the action first (not true or false: the default). */
    public boolean getValue(@Nullable Player player, @Nullable StringPlaceholder sp) {
        if (placeholderValue == null) return getValue();
        String text = placeholderValue;
        if (sp != null) text = sp.replacePlaceholder(text);
        if (player != null) text = StringPlaceholder.replacePlaceholderOfPAPI(text, player.getUniqueId());
        text = text.trim();
        if (text.equalsIgnoreCase("true")) return true;
        if (text.equalsIgnoreCase("false")) return false;
        return getDefaultValue();
    }
}
