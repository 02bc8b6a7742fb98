// Stand-in for the maker's core library: the common part of a feature (its parent and its settings).
package com.solviren.score.features;

import org.bukkit.Material;

public abstract class FeatureAbstract<T, Y> implements FeatureInterface<T, Y> {

    private FeatureParentInterface parent;
    private final FeatureSettingsInterface featureSettings;

    public FeatureAbstract(FeatureParentInterface parent, FeatureSettingsInterface featureSettings) {
        this.parent = parent;
        this.featureSettings = featureSettings;
    }

    @Override
    public FeatureParentInterface<?, ?> getParent() {
        return parent;
    }

    @Override
    public FeatureSettingsInterface getFeatureSettings() {
        return featureSettings;
    }

    @Override
    public String getName() {
        return featureSettings.getName();
    }

    @Override
    public String getEditorName() {
        return featureSettings.getEditorName();
    }

    @Override
    public String[] getEditorDescription() {
        return featureSettings.getEditorDescription();
    }

    @Override
    public Material getEditorMaterial() {
        return featureSettings.getEditorMaterial();
    }

    @Override
    public boolean isTheFeatureClickedParentEditor(String featureClicked) {
        return featureClicked != null && featureClicked.contains(getEditorName());
    }

    /** The parent's info, for error messages ("" without a parent). */
    protected String parentInfo() {
        return parent == null ? "" : " &7&o" + parent.getParentInfo();
    }
}
