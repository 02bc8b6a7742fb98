/*
 * Represents one named zone as a pair of child ArrayFeature<Double> values, from and to, stored
 * together in a configuration subsection whose key is the zone id. load and save both go through
 * that subsection, with from handled before to. The id also appears in parentheses in the editor
 * item title, and isTheFeatureClickedParentEditor matches against that title. clone builds a
 * separate copy under a new parent, while reload hands this zone's children to the same-id zone
 * among the parent's features.
 */
package com.solviren.myfurniture.features.display.boundingboxzones.boundingboxzone;

import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.features.types.ArrayFeature;
import com.solviren.score.menu.GUI;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.obfuscation.KeepMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class BoundingBoxZoneFeature extends FeatureAbstract<BoundingBoxZoneFeature, BoundingBoxZoneFeature> implements FeatureParentInterface<BoundingBoxZoneFeature, BoundingBoxZoneFeature> {

    /**
     * Replaced by reset, clone and reload, so the object held here can be shared with another zone
     * after reload.
     */
    private ArrayFeature<Double> from;
    private ArrayFeature<Double> to;
    /**
     * Acts both as the config subsection key and as the text shown in parentheses in the editor
     * title, so changing it moves where save writes.
     */
    private String id;

    public BoundingBoxZoneFeature(FeatureParentInterface parent, String id) {
        super(parent, FeatureSettingsSCore.boundingBoxZone);
        this.id = id;
        // Called from the constructor so from and to are never null before load, save or clone
        // touch them.
        reset();
    }

    @KeepMethod
    @Override
    public void reset() {
        // Each child is created with this zone as parent and a size argument of 3, discarding any
        // earlier children.
        this.from = new ArrayFeature<>(this, FeatureSettingsSCore.from, 3);
        this.to = new ArrayFeature<>(this, FeatureSettingsSCore.to, 3);
    }

    @KeepMethod
    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection config, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();

        // A missing or non-section key yields one error and leaves from and to as they were, so a
        // caller sees a non-empty list.
        if (config.isConfigurationSection(this.id)) {

            ConfigurationSection zoneSection = config.getConfigurationSection(this.id);

            // Errors from from come before errors from to, and both children read from the zone's
            // own subsection rather than from config.
            errors.addAll(this.from.load(plugin, zoneSection, isPremiumLoading));
            errors.addAll(this.to.load(plugin, zoneSection, isPremiumLoading));

        } else {
            // getParent().getParentInfo() adds the location of the enclosing feature so the
            // message can be traced in the file.
            errors.add("&cERROR, Couldn't load the bounding box zone value because there is not section with the good ID: " + this.id + " &7&o" + this.getParent().getParentInfo());
        }


        return errors;
    }

    @KeepMethod
    @Override
    public boolean isTheFeatureClickedParentEditor(String featureClicked) {
        // The parentheses keep ids apart: with id "a", a click on "Zone - (ab)" contains "(ab)"
        // but not "(a)", so it does not match.
        return featureClicked.contains(this.getEditorName()) && featureClicked.contains("(" + this.id + ")");
    }

    @KeepMethod
    @Override
    public void save(ConfigurationSection config) {
        // Clearing the key first drops any stale entries, so the rewritten subsection holds only
        // what from and to save.
        config.set(this.id, null);
        ConfigurationSection zoneSection = config.createSection(this.id);

        this.from.save(zoneSection);
        this.to.save(zoneSection);

    }

    @KeepMethod
    @Override
    public void openEditor(@NotNull Player player) {
    }

    @KeepMethod
    @Override
    public BoundingBoxZoneFeature getValue() {
        return this;
    }

    @KeepMethod
    @Override
    public BoundingBoxZoneFeature initItemParentEditor(GUI gui, int slot) {
        // Two extra slots hold the click and shift-click hints, so 3 description lines give a
        // 5-entry array with the hints at indexes 3 and 4.
        String[] finalDescription = new String[this.getEditorDescription().length + 2];
        int i = 0;
        for (String desc : this.getEditorDescription()) {
            finalDescription[i] = desc;
            i++;
        }
        finalDescription[i] = GUI.CLICK_HERE_TO_CHANGE;
        i++;
        finalDescription[i] = GUI.SHIFT_CLICK_TO_REMOVE;
        // The " - (id)" suffix is what isTheFeatureClickedParentEditor looks for when this item is
        // clicked.
        gui.createItem(this.getEditorMaterial(), 1, slot, GUI.TITLE_COLOR + this.getEditorName() + " - (" + this.id + ")", false, false, finalDescription);
        return this;
    }

    @KeepMethod
    @Override
    public void updateItemParentEditor(GUI gui) {

    }

    @KeepMethod
    @Override
    public BoundingBoxZoneFeature clone(FeatureParentInterface newParent) {
        // The constructor's reset creates fresh children, which are then replaced by clones of
        // this zone's children parented to the copy.
        BoundingBoxZoneFeature eF = new BoundingBoxZoneFeature(newParent, this.id);
        eF.setFrom(this.from.clone(eF));
        eF.setTo(this.to.clone(eF));
        return eF;
    }

    @KeepMethod
    @Override
    public List<FeatureInterface> getFeatures() {
        // Returns a new list, so adding to or removing from it leaves the zone's own fields
        // untouched.
        return new ArrayList<>(Arrays.asList(this.from, this.to));
    }

    @Override
    public FeatureInterface getFeature(FeatureSettingsInterface featureSettingsInterface) {
        return null;
    }

    @Override
    public FeatureInterface getFeatureWithName(String s) {
        return null;
    }

    @KeepMethod
    @Override
    public String getParentInfo() {
        return this.getParent().getParentInfo();
    }

    @KeepMethod
    @Override
    public ConfigurationSection getConfigurationSection() {
        // Returns the subsection under the zone id in the parent's section, creating an empty one
        // when it is missing.
        ConfigurationSection parentSection = this.getParent().getConfigurationSection();
        if (parentSection.isConfigurationSection(this.getId())) {
            return parentSection.getConfigurationSection(this.getId());
        }
        return parentSection.createSection(this.getId());
    }

    @KeepMethod
    @Override
    public File getFile() {
        return this.getParent().getFile();
    }

    @KeepMethod
    @Override
    public void reload() {
        // Stops at the first zone with the same id, giving it this zone's from and to objects
        // themselves; without a match nothing changes.
        for(FeatureInterface feature : this.getParent().getFeatures()){
            if(!(feature instanceof BoundingBoxZoneFeature)) continue;
            BoundingBoxZoneFeature eF = (BoundingBoxZoneFeature) feature;
            if(eF.getId().equals(this.id)){
                eF.setFrom(this.from);
                eF.setTo(this.to);
                break;
            }
        }
    }

    @KeepMethod
    @Override
    public void openBackEditor(@NotNull Player player) {
        this.getParent().openEditor(player);
    }

    public ArrayFeature<Double> getFrom() {
        return from;
    }

    public ArrayFeature<Double> getTo() {
        return to;
    }

    public String getId() {
        return id;
    }

    public void setFrom(ArrayFeature<Double> from) {
        this.from = from;
    }

    public void setTo(ArrayFeature<Double> to) {
        this.to = to;
    }

    public void setId(String id) {
        this.id = id;
    }
}
