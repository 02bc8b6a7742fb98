// Stand-in for the maker's core library: a list of damage causes (empty: any cause).
package com.solviren.score.features.types.list;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;

import java.util.List;

import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

public class ListDamageCauseFeature extends ListValueFeature<DamageCause, ListDamageCauseFeature> {

    public ListDamageCauseFeature(FeatureParentInterface parent, List<DamageCause> defaultValue, FeatureSettingsInterface featureSettings) {
        super(parent, defaultValue, featureSettings);
    }

    @Override
    DamageCause parseEntry(String raw) {
        for (DamageCause cause : DamageCause.values()) {
            if (cause.name().equalsIgnoreCase(raw.trim())) return cause;
        }
        throw new IllegalArgumentException("unknown damage cause");
    }

    @Override
    String entryToConfig(DamageCause entry) {
        return entry.name();
    }

    @Override
    ListDamageCauseFeature newInstance(FeatureParentInterface newParent) {
        return new ListDamageCauseFeature(newParent, getDefaultValue(), getFeatureSettings());
    }

    /** True when the list is empty or holds the cause. */
    public boolean verifCause(DamageCause cause) {
        return getValue().isEmpty() || getValue().contains(cause);
    }
}
