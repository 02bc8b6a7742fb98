// Stand-in for the maker's core library: the storage settings of an object (whether it holds a chest inventory, and its title).
package com.solviren.score.features.custom.storage;

import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.features.custom.GroupOfFeatures;
import com.solviren.score.features.types.BooleanFeature;
import com.solviren.score.features.types.ColoredStringFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** The section: {@code storageFeatures: {enable: true, title: '&8Chest'}}. */
public class StorageFeatures extends GroupOfFeatures<StorageFeatures> {

    private BooleanFeature enable;
    private ColoredStringFeature title;

    public StorageFeatures(FeatureParentInterface parent) {
        super(parent, FeatureSettingsSCore.storageFeatures);
        reset();
    }

    public BooleanFeature getEnable() {
        return enable;
    }

    public ColoredStringFeature getTitle() {
        return title;
    }

    @Override
    public void reset() {
        enable = new BooleanFeature(this, false, FeatureSettingsSCore.enable);
        title = new ColoredStringFeature(this, Optional.empty(), FeatureSettingsSCore.storageTitle);
    }

    @Override
    public List<FeatureInterface> getFeatures() {
        List<FeatureInterface> features = new ArrayList<>();
        features.add(enable);
        features.add(title);
        return features;
    }

    @Override
    protected void copyInto(StorageFeatures other) {
        other.enable = enable;
        other.title = title;
    }

    @Override
    public StorageFeatures clone(FeatureParentInterface newParent) {
        StorageFeatures clone = new StorageFeatures(newParent);
        clone.enable = enable.clone(clone);
        clone.title = title.clone(clone);
        return clone;
    }
}
