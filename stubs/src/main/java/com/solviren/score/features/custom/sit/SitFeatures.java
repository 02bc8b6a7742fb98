// Stand-in for the maker's core library: the sit settings of an object (whether a player can sit on it).
package com.solviren.score.features.custom.sit;

import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.features.custom.GroupOfFeatures;
import com.solviren.score.features.types.BooleanFeature;

import java.util.ArrayList;
import java.util.List;

/** The section: {@code sitFeatures: {playerCanSit: true}}. */
public class SitFeatures extends GroupOfFeatures<SitFeatures> {

    private BooleanFeature playerCanSit;

    public SitFeatures(FeatureParentInterface parent) {
        super(parent, FeatureSettingsSCore.sitFeatures);
        reset();
    }

    public BooleanFeature getPlayerCanSit() {
        return playerCanSit;
    }

    @Override
    public void reset() {
        playerCanSit = new BooleanFeature(this, false, FeatureSettingsSCore.playerCanSit);
    }

    @Override
    public List<FeatureInterface> getFeatures() {
        List<FeatureInterface> features = new ArrayList<>();
        features.add(playerCanSit);
        return features;
    }

    @Override
    protected void copyInto(SitFeatures other) {
        other.playerCanSit = playerCanSit;
    }

    @Override
    public SitFeatures clone(FeatureParentInterface newParent) {
        SitFeatures clone = new SitFeatures(newParent);
        clone.playerCanSit = playerCanSit.clone(clone);
        return clone;
    }
}
