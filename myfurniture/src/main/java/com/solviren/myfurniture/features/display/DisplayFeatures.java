/*
 * Groups the look and behaviour settings of a furniture display into one feature stored as a
 * nested section, named after this feature, inside the parent's configuration. reset builds every
 * sub-feature with its default. load and save then delegate to each sub-feature in one fixed
 * order, and clone copies each one onto a new parent. The file, the configuration section and the
 * parent info all come from the parent. Editing is handed to DisplayFeaturesEditorManager, and
 * going back reopens the parent's editor.
 */
package com.solviren.myfurniture.features.display;

import com.solviren.myfurniture.features.display.boundingboxzones.group.BoundingBoxZoneGroupFeature;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.features.FeatureWithHisOwnEditor;
import com.solviren.score.features.types.BooleanFeature;
import com.solviren.score.features.types.ColorIntegerFeature;
import com.solviren.score.features.types.DoubleFeature;
import com.solviren.score.features.types.IntegerFeature;
import com.solviren.score.features.types.MaterialFeature;
import com.solviren.score.features.types.UncoloredStringFeature;
import com.solviren.score.menu.GUI;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.obfuscation.KeepMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Acts as both the feature and its own value, which is why getValue returns this and the type
 * parameters repeat DisplayFeatures.
 */
public class DisplayFeatures extends FeatureWithHisOwnEditor<DisplayFeatures, DisplayFeatures, DisplayFeaturesEditor, DisplayFeaturesEditorManager> {

    private UncoloredStringFeature itemModel;
    // Before 1.21.4 the look comes from a material with custom model data instead of an item model.
    private MaterialFeature material;
    private IntegerFeature customModelData;
    private DoubleFeature scale;
    private BooleanFeature aligned;
    private IntegerFeature customPitch;
    private DoubleFeature customY;
    private BooleanFeature glow;
    private IntegerFeature clickToBreak;
    private IntegerFeature blockLight;
    private IntegerFeature skyLight;
    private ColorIntegerFeature glowColor;

    private DoubleFeature viewRange;

    /**
     * Unlike the scalar settings it is a group of zones. It still takes part in load, save, clone,
     * getFeatures and reload like every other sub-feature.
     */
    private BoundingBoxZoneGroupFeature boundingBoxZoneGroupFeature;

    /**
     * reset must run here because every sub-feature field starts out null. load, save,
     * getFeatures, clone and the editor all call methods on these fields directly.
     */
    public DisplayFeatures(FeatureParentInterface parent) {
        super(parent, FeatureSettingsSCore.displayFeatures);
        reset();
    }

    /**
     * Recreates every sub-feature with its default: scale 1.0, pitch 90, click-to-break 1, block
     * and sky light 10, view range 20.0; item model, material, custom model data, custom Y and glow
     * color default to empty.
     */
    @KeepMethod
    public void reset() {
        // Calling reset on a live object replaces every sub-feature instance. References fetched
        // earlier through the getters then no longer belong to this object, and their changes are
        // not saved by it.
        itemModel = new UncoloredStringFeature(this, Optional.empty(), FeatureSettingsSCore.itemModel, false);
        material = new MaterialFeature(this, Optional.empty(), FeatureSettingsSCore.material);
        customModelData = new IntegerFeature(this, Optional.empty(), FeatureSettingsSCore.customModelData);
        scale = new DoubleFeature(this, Optional.of(1.0), FeatureSettingsSCore.scale);
        aligned = new BooleanFeature(this, false, FeatureSettingsSCore.aligned, false);
        customPitch = new IntegerFeature(this, Optional.of(90), FeatureSettingsSCore.customPitch);
        customY = new DoubleFeature(this, Optional.empty(), FeatureSettingsSCore.customY);
        glow = new BooleanFeature(this, false, FeatureSettingsSCore.glow, false);
        clickToBreak = new IntegerFeature(this, Optional.of(1), FeatureSettingsSCore.clickToBreak);
        boundingBoxZoneGroupFeature = new BoundingBoxZoneGroupFeature(this, true);
        blockLight = new IntegerFeature(this, Optional.of(10), FeatureSettingsSCore.blockLight);
        skyLight = new IntegerFeature(this, Optional.of(10), FeatureSettingsSCore.skyLight);
        glowColor = new ColorIntegerFeature(this, Optional.empty(), FeatureSettingsSCore.glowColor);
        viewRange = new DoubleFeature(this, Optional.of(20.0), FeatureSettingsSCore.viewRange);
    }

    @Override
    @KeepMethod
    public List<String> load(SPlugin plugin, ConfigurationSection config, boolean isPremiumLoading) {
        // Collects the error messages of all sub-features into one list. When the config has no
        // section under getName(), nothing is read, the sub-features keep their current values and
        // the list comes back empty.
        List<String> error = new ArrayList<>();
        if (config.isConfigurationSection(getName())) {

            ConfigurationSection containerFeaturesSection = config.getConfigurationSection(getName());

            // Each sub-feature reads its own key inside the nested section. Its errors are
            // appended in this call order, so messages appear in the same order as the fields.
            error.addAll(itemModel.load(plugin, containerFeaturesSection, isPremiumLoading));
            error.addAll(material.load(plugin, containerFeaturesSection, isPremiumLoading));
            error.addAll(customModelData.load(plugin, containerFeaturesSection, isPremiumLoading));
            error.addAll(scale.load(plugin, containerFeaturesSection, isPremiumLoading));
            error.addAll(aligned.load(plugin, containerFeaturesSection, isPremiumLoading));
            error.addAll(customPitch.load(plugin, containerFeaturesSection, isPremiumLoading));
            error.addAll(customY.load(plugin, containerFeaturesSection, isPremiumLoading));
            error.addAll(glow.load(plugin, containerFeaturesSection, isPremiumLoading));
            error.addAll(clickToBreak.load(plugin, containerFeaturesSection, isPremiumLoading));
            error.addAll(boundingBoxZoneGroupFeature.load(plugin, containerFeaturesSection, isPremiumLoading));
            error.addAll(blockLight.load(plugin, containerFeaturesSection, isPremiumLoading));
            error.addAll(skyLight.load(plugin, containerFeaturesSection, isPremiumLoading));
            error.addAll(glowColor.load(plugin, containerFeaturesSection, isPremiumLoading));
            error.addAll(viewRange.load(plugin, containerFeaturesSection, isPremiumLoading));
        }
        return error;
    }


    @Override
    @KeepMethod
    public void save(ConfigurationSection config) {
        // Clearing the key first drops entries that no sub-feature writes any more. A fresh empty
        // section is then filled by each sub-feature in the same order used by load.
        config.set(getName(), null);
        ConfigurationSection containerFeaturesSection = config.createSection(getName());
        itemModel.save(containerFeaturesSection);
        material.save(containerFeaturesSection);
        customModelData.save(containerFeaturesSection);
        scale.save(containerFeaturesSection);
        aligned.save(containerFeaturesSection);
        customPitch.save(containerFeaturesSection);
        customY.save(containerFeaturesSection);
        glow.save(containerFeaturesSection);
        clickToBreak.save(containerFeaturesSection);
        boundingBoxZoneGroupFeature.save(containerFeaturesSection);
        blockLight.save(containerFeaturesSection);
        skyLight.save(containerFeaturesSection);
        glowColor.save(containerFeaturesSection);
        viewRange.save(containerFeaturesSection);
    }

    @Override
    @KeepMethod
    public DisplayFeatures getValue() {
        // Callers get this very object, not a copy, so changes made to the returned value change
        // this feature.
        return this;
    }

    @Override
    @KeepMethod
    public DisplayFeatures initItemParentEditor(GUI gui, int slot) {
        // Eight extra lines are needed: one click hint plus seven values. For example, a two-line
        // editor description gives a ten-entry array, with the copy filling indexes 0 and 1 and
        // the lines below filling indexes 2 through 9.
        String[] finalDescription = new String[getEditorDescription().length + 8];
        System.arraycopy(getEditorDescription(), 0, finalDescription, 0, getEditorDescription().length);
        finalDescription[finalDescription.length - 8] = GUI.CLICK_HERE_TO_CHANGE;
        // Empty optionals show fallback text: None for the item model, 1.0 for scale, 0 for pitch,
        // 0.0 for Y and 20.0 for view range. Material, custom model data, light levels, glow
        // color, click-to-break and the zones are not part of this summary.
        finalDescription[finalDescription.length - 7] = "&7Item Model: &e" + itemModel.getValue().orElse("None");
        finalDescription[finalDescription.length - 6] = "&7Scale: &e" + scale.getValue().orElse(1.0);
        finalDescription[finalDescription.length - 5] = "&7Aligned: &e" + aligned.getValue();
        finalDescription[finalDescription.length - 4] = "&7Custom Pitch: &e" + customPitch.getValue().orElse(0);
        finalDescription[finalDescription.length - 3] = "&7Custom Y: &e" + customY.getValue().orElse(0.0);
        finalDescription[finalDescription.length - 2] = "&7Glow: &e" + glow.getValue();
        finalDescription[finalDescription.length - 1] = "&7View Range: &e" + viewRange.getValue().orElse(20.0);

        // Draws a single item in the given slot, using the editor material, the title-coloured
        // editor name and the lines built above.
        gui.createItem(getEditorMaterial(), 1, slot, GUI.TITLE_COLOR + getEditorName(), false, false, finalDescription);
        return this;
    }

    /**
     * Left empty, so the summary text changes only when initItemParentEditor runs again.
     */
    @KeepMethod
    public void updateItemParentEditor(GUI gui) {
    }

    @Override
    @KeepMethod
    public DisplayFeatures clone(FeatureParentInterface newParent) {
        // The constructor has already run reset. The default sub-features it built are replaced at
        // once by clones of this object's sub-features, each handed eF as its new parent.
        DisplayFeatures eF = new DisplayFeatures(newParent);

        eF.itemModel = itemModel.clone(eF);
        eF.material = material.clone(eF);
        eF.customModelData = customModelData.clone(eF);
        eF.scale = scale.clone(eF);
        eF.aligned = aligned.clone(eF);
        eF.customPitch = customPitch.clone(eF);
        eF.customY = customY.clone(eF);
        eF.glow = glow.clone(eF);
        eF.clickToBreak = clickToBreak.clone(eF);
        eF.boundingBoxZoneGroupFeature = boundingBoxZoneGroupFeature.clone(eF);
        eF.blockLight = blockLight.clone(eF);
        eF.skyLight = skyLight.clone(eF);
        eF.glowColor = glowColor.clone(eF);
        eF.viewRange = viewRange.clone(eF);

        return eF;
    }

    @Override
    @KeepMethod
    public List<FeatureInterface> getFeatures() {
        // Builds a new list on each call, in the same order as load and save. A new sub-feature
        // has to be added here and in reset, load, save, clone and reload to take part in all of
        // them.
        List<FeatureInterface> features = new ArrayList<>();
        features.add(itemModel);
        features.add(material);
        features.add(customModelData);
        features.add(scale);
        features.add(aligned);
        features.add(customPitch);
        features.add(customY);
        features.add(glow);
        features.add(clickToBreak);
        features.add(boundingBoxZoneGroupFeature);
        features.add(blockLight);
        features.add(skyLight);
        features.add(glowColor);
        features.add(viewRange);
        return features;
    }

    @Override
    @KeepMethod
    public String getParentInfo() {
        // Reports the parent's info, so messages about this feature point at the object that owns
        // it.
        return getParent().getParentInfo();
    }

    @Override
    @KeepMethod
    public ConfigurationSection getConfigurationSection() {
        // Returns the nested section named after this feature, creating it in the parent's section
        // when absent. Even a read can therefore add an empty section to the parent's
        // configuration.
        ConfigurationSection section = getParent().getConfigurationSection();
        if (section.isConfigurationSection(getName())) return section.getConfigurationSection(getName());
        return section.createSection(getName());
    }

    @Override
    @KeepMethod
    public File getFile() {
        // Shares the parent's file, so this feature is stored in the same file as its owner.
        return getParent().getFile();
    }

    @KeepMethod
    public void reload() {
        // Finds the first DisplayFeatures among the parent's features and copies this object's
        // sub-feature references into it, then stops. Afterwards both objects share the same
        // sub-feature instances rather than copies. If the parent holds none, nothing changes, and
        // if the first match is this object, the assignments change nothing.
        for (FeatureInterface feature : getParent().getFeatures()) {
            if (!(feature instanceof DisplayFeatures)) continue;
            DisplayFeatures eF = (DisplayFeatures) feature;
            eF.setItemModel(itemModel);
            eF.setMaterial(material);
            eF.setCustomModelData(customModelData);
            eF.setScale(scale);
            eF.setAligned(aligned);
            eF.setCustomPitch(customPitch);
            eF.setCustomY(customY);
            eF.setGlow(glow);
            eF.setClickToBreak(clickToBreak);
            eF.setBoundingBoxZoneGroupFeature(boundingBoxZoneGroupFeature);
            eF.setBlockLight(blockLight);
            eF.setSkyLight(skyLight);
            eF.setGlowColor(glowColor);
            eF.setViewRange(viewRange);
            return;
        }
    }

    @KeepMethod
    public void openBackEditor(@NotNull Player player) {
        // Back navigation returns to the editor of the parent that owns this feature.
        getParent().openEditor(player);
    }

    @Override
    @KeepMethod
    public void openEditor(@NotNull Player player) {
        // Hands this feature to the shared DisplayFeaturesEditorManager as the object being
        // edited.
        DisplayFeaturesEditorManager.getInstance().startEditing(player, this);
    }

    /**
     * The getters return the live sub-feature objects, so changes made through them apply to this
     * feature and are written out by save.
     */
    public UncoloredStringFeature getItemModel() {
        return itemModel;
    }

    public MaterialFeature getMaterial() {
        return material;
    }

    public IntegerFeature getCustomModelData() {
        return customModelData;
    }

    public DoubleFeature getScale() {
        return scale;
    }

    public BooleanFeature getAligned() {
        return aligned;
    }

    public IntegerFeature getCustomPitch() {
        return customPitch;
    }

    public DoubleFeature getCustomY() {
        return customY;
    }

    public BooleanFeature getGlow() {
        return glow;
    }

    public IntegerFeature getClickToBreak() {
        return clickToBreak;
    }

    public IntegerFeature getBlockLight() {
        return blockLight;
    }

    public IntegerFeature getSkyLight() {
        return skyLight;
    }

    public ColorIntegerFeature getGlowColor() {
        return glowColor;
    }

    public DoubleFeature getViewRange() {
        return viewRange;
    }

    public BoundingBoxZoneGroupFeature getBoundingBoxZoneGroupFeature() {
        return boundingBoxZoneGroupFeature;
    }

    /**
     * The setters only swap the stored reference and do not hand the new sub-feature this object
     * as its parent. reload uses them to pass this object's sub-features to another
     * DisplayFeatures.
     */
    public void setItemModel(UncoloredStringFeature itemModel) {
        this.itemModel = itemModel;
    }

    public void setMaterial(MaterialFeature material) {
        this.material = material;
    }

    public void setCustomModelData(IntegerFeature customModelData) {
        this.customModelData = customModelData;
    }

    public void setScale(DoubleFeature scale) {
        this.scale = scale;
    }

    public void setAligned(BooleanFeature aligned) {
        this.aligned = aligned;
    }

    public void setCustomPitch(IntegerFeature customPitch) {
        this.customPitch = customPitch;
    }

    public void setCustomY(DoubleFeature customY) {
        this.customY = customY;
    }

    public void setGlow(BooleanFeature glow) {
        this.glow = glow;
    }

    public void setClickToBreak(IntegerFeature clickToBreak) {
        this.clickToBreak = clickToBreak;
    }

    public void setBlockLight(IntegerFeature blockLight) {
        this.blockLight = blockLight;
    }

    public void setSkyLight(IntegerFeature skyLight) {
        this.skyLight = skyLight;
    }

    public void setGlowColor(ColorIntegerFeature glowColor) {
        this.glowColor = glowColor;
    }

    public void setViewRange(DoubleFeature viewRange) {
        this.viewRange = viewRange;
    }

    public void setBoundingBoxZoneGroupFeature(BoundingBoxZoneGroupFeature boundingBoxZoneGroupFeature) {
        this.boundingBoxZoneGroupFeature = boundingBoxZoneGroupFeature;
    }
}
