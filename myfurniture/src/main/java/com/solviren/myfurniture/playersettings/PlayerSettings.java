/*
 * Holds one player's rendering settings: how many furniture pieces to render, a furniture view
 * distance, and a distance for bounding box calculation. Each setting is a feature object, and
 * getFeatures gathers all three in a fixed order. load and save simply walk that list, so a new
 * setting has to be added to the fields, reset, getFeatures, clone and a setter before it is
 * loaded, saved and copied. Both constructors call reset, which creates the features with their
 * defaults before any file values are loaded into them.
 */
package com.solviren.myfurniture.playersettings;

import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.features.editor.FeatureNoLanguageChange;
import com.solviren.score.features.editor.GenericFeatureParentEditor;
import com.solviren.score.features.editor.GenericFeatureParentEditorManager;
import com.solviren.score.features.types.DoubleFeature;
import com.solviren.score.features.types.IntegerFeature;
import com.solviren.score.menu.GUI;
import com.solviren.score.sobject.SObjectWithFileEditable;
import com.solviren.score.splugin.SPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class PlayerSettings extends SObjectWithFileEditable<PlayerSettings, GenericFeatureParentEditor, GenericFeatureParentEditorManager> implements FeatureNoLanguageChange {

    /**
     * Default 250 pieces, set in reset.
     */
    private IntegerFeature maxFurnitureRendered;
    /**
     * Default 150.0, set in reset.
     */
    private DoubleFeature viewDistanceFurniture;
    /**
     * Default 5.0, set in reset.
     */
    private DoubleFeature maxDistanceBoundingBoxCalculation;

    public PlayerSettings(String id, String path) {
        super(id, FeatureSettingsSCore.playerSettings, path, PlayerSettingsLoader.getInstance());
        reset();
    }

    public PlayerSettings(String id, FeatureParentInterface parent, String path) {
        super(id, parent, FeatureSettingsSCore.playerSettings, path, PlayerSettingsLoader.getInstance());
        reset();
    }

    @Override
    public List<FeatureInterface> getFeatures() {
        // A new list on each call, holding the live feature objects, so adding to or removing from
        // the list leaves the settings unchanged.
        List<FeatureInterface> features = new ArrayList<>();
        features.add(maxFurnitureRendered);
        features.add(viewDistanceFurniture);
        features.add(maxDistanceBoundingBoxCalculation);
        return features;
    }

    @Override
    public String getParentInfo() {
        return "(Player settings: " + getId() + ")";
    }

    public void reload() {
        // Acts only on a copy whose parent is another PlayerSettings, as clone creates. The copy's
        // feature objects are pushed into that parent, and then the manager is told the parent was
        // reloaded. On any other instance this does nothing.
        if (this.getParent() instanceof PlayerSettings) {
            PlayerSettings item = (PlayerSettings) this.getParent();
            item.setMaxFurnitureRendered(maxFurnitureRendered);
            item.setViewDistanceFurniture(viewDistanceFurniture);
            item.setMaxDistanceBoundingBoxCalculation(maxDistanceBoundingBoxCalculation);
            PlayerSettingsManager.getInstance().actionOnObjectWhenReloading(item);
        }

    }

    @Override
    public void openEditor(@NotNull Player player) {
        GenericFeatureParentEditorManager.getInstance().startEditing(player, this);
    }

    /**
     * Going back from this editor just closes the inventory.
     */
    public void openBackEditor(@NotNull Player player) {
        player.closeInventory();
    }

    @Override
    public List<String> load(SPlugin sPlugin, ConfigurationSection configurationSection, boolean premiumLoading) {
        // Each feature loads from the same section. Errors from all three are collected rather
        // than stopping at the first one, and are returned together.
        List<String> errors = new ArrayList<>();

        for (FeatureInterface feature : getFeatures()) {
            errors.addAll(feature.load(sPlugin, configurationSection, premiumLoading));
        }
        return errors;
    }

    @Override
    public void save(ConfigurationSection configurationSection) {
        for (FeatureInterface feature : getFeatures()) {
            feature.save(configurationSection);
        }
    }

    @Override
    public PlayerSettings getValue() {
        return this;
    }

    @Override
    public FeatureInterface initItemParentEditor(GUI gui, int slot) {
        return null;
    }

    public void updateItemParentEditor(GUI gui) {

    }

    /**
     * Replaces all three features with fresh instances holding the defaults, discarding any loaded
     * values. The constructors run this before load fills the features in.
     */
    public void reset() {
        maxFurnitureRendered = new IntegerFeature(this, Optional.of(250), FeatureSettingsSCore.maxFurnitureRendered);
        viewDistanceFurniture = new DoubleFeature(this, Optional.of(150.0), FeatureSettingsSCore.viewDistanceFurniture);
        maxDistanceBoundingBoxCalculation = new DoubleFeature(this, Optional.of(5.0), FeatureSettingsSCore.maxDistanceBoundingBoxCalculation);

    }

    @Override
    public FeatureInterface clone(FeatureParentInterface featureParentInterface) {
        // The clone's parent is this instance rather than the argument, which is what lets reload
        // on the clone write its values back here.
        PlayerSettings clone = new PlayerSettings(this.getId(), this, getPath());
        // Each feature is cloned against the new settings object, replacing the defaults that its
        // constructor's reset created.
        clone.setMaxFurnitureRendered(maxFurnitureRendered.clone(clone));
        clone.setViewDistanceFurniture(viewDistanceFurniture.clone(clone));
        clone.setMaxDistanceBoundingBoxCalculation(maxDistanceBoundingBoxCalculation.clone(clone));
        return clone;
    }

    public ItemStack getIconItem() {
        return new ItemStack(Material.BEACON);
    }

    public IntegerFeature getMaxFurnitureRendered() {
        return maxFurnitureRendered;
    }

    public DoubleFeature getViewDistanceFurniture() {
        return viewDistanceFurniture;
    }

    public DoubleFeature getMaxDistanceBoundingBoxCalculation() {
        return maxDistanceBoundingBoxCalculation;
    }

    public void setMaxFurnitureRendered(IntegerFeature maxFurnitureRendered) {
        this.maxFurnitureRendered = maxFurnitureRendered;
    }

    public void setViewDistanceFurniture(DoubleFeature viewDistanceFurniture) {
        this.viewDistanceFurniture = viewDistanceFurniture;
    }

    public void setMaxDistanceBoundingBoxCalculation(DoubleFeature maxDistanceBoundingBoxCalculation) {
        this.maxDistanceBoundingBoxCalculation = maxDistanceBoundingBoxCalculation;
    }
}
