/*
 * Keeps a map of zones keyed by their ids, loaded from and saved to a configuration section named
 * after this feature. load creates one zone per key under that section and hands each zone the
 * section itself, so the zone reads its own subsection. createNewFeature and deleteFeature add to
 * and remove from the same map that save, clone, getFeatures and the editor item all read. The
 * notSaveIfNoValue flag decides whether an empty map still writes an empty section.
 */
package com.solviren.myfurniture.features.display.boundingboxzones.group;

import com.solviren.myfurniture.features.display.boundingboxzones.boundingboxzone.BoundingBoxZoneFeature;
import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.features.FeaturesGroup;
import com.solviren.score.menu.GUI;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.obfuscation.KeepMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class BoundingBoxZoneGroupFeature extends FeatureAbstract<BoundingBoxZoneGroupFeature, BoundingBoxZoneGroupFeature> implements FeaturesGroup<BoundingBoxZoneFeature>, FeatureParentInterface<BoundingBoxZoneGroupFeature, BoundingBoxZoneGroupFeature> {

    /**
     * Keys are the ids used when zones are added in load, clone and createNewFeature; save writes
     * each zone under the zone's own id.
     */
    private Map<String, BoundingBoxZoneFeature> boundingBoxZones;
    /**
     * When true, an empty map leaves no section behind in the saved configuration.
     */
    private boolean notSaveIfNoValue;

    public BoundingBoxZoneGroupFeature(FeatureParentInterface parent, boolean notSaveIfNoValue) {
        super(parent, FeatureSettingsSCore.boundingBoxZones);
        this.notSaveIfNoValue = notSaveIfNoValue;
        reset();
    }

    @KeepMethod
    @Override
    public void reset() {
        this.boundingBoxZones = new HashMap<>();
    }

    @KeepMethod
    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection config, boolean isPremiumLoading) {
        List<String> error = new ArrayList<>();

        // A missing section is not an error here: the result is an empty list and the map keeps
        // whatever it already held.
        if (config.isConfigurationSection(this.getName())) {

            ConfigurationSection zonesSection = config.getConfigurationSection(this.getName());
            // Only top-level keys are read; a key that is not a section makes that zone's load
            // report an error.
            for (String zoneId : zonesSection.getKeys(false)) {

                BoundingBoxZoneFeature zone = new BoundingBoxZoneFeature(this, zoneId);
                List<String> subErrors = zone.load(plugin, zonesSection, isPremiumLoading);

                // A zone with any load error is left out of the map but its errors are still
                // returned; the map is not cleared first, so existing zones with other ids remain.
                if (subErrors.size() > 0) error.addAll(subErrors);
                else this.boundingBoxZones.put(zoneId, zone);
            }
        }

        return error;
    }

    @KeepMethod
    @Override
    public void save(ConfigurationSection config) {
        // The old section is always removed, even when nothing is written afterwards.
        config.set(this.getName(), null);
        // With the flag set and no zones the key stays absent; without the flag an empty section
        // is created.
        if (this.notSaveIfNoValue && this.boundingBoxZones.size() == 0) return;
        ConfigurationSection zonesSection = config.createSection(this.getName());
        for (String zoneId : this.boundingBoxZones.keySet()) {
            boundingBoxZones.get(zoneId).save(zonesSection);
        }
    }

    @KeepMethod
    @Override
    public void openEditor(@NotNull Player player) {
    }

    @KeepMethod
    @Override
    public BoundingBoxZoneGroupFeature getValue() {
        return this;
    }

    @KeepMethod
    @Override
    public BoundingBoxZoneGroupFeature initItemParentEditor(GUI gui, int slot) {
        // Two extra entries follow the description: the click hint and a line showing the current
        // number of zones.
        String[] finalDescription = new String[this.getEditorDescription().length + 2];
        int i = 0;
        for (String desc : this.getEditorDescription()) {
            finalDescription[i] = desc;
            i++;
        }
        finalDescription[i] = GUI.CLICK_HERE_TO_CHANGE;
        i++;
        finalDescription[i] = "&7&oEnchantment(s) added: &e" + this.boundingBoxZones.size();
        gui.createItem(this.getEditorMaterial(), 1, slot, GUI.TITLE_COLOR + this.getEditorName(), false, false, finalDescription);
        return this;
    }

    @KeepMethod
    @Override
    public void updateItemParentEditor(GUI gui) {

    }

    @KeepMethod
    @Override
    public BoundingBoxZoneFeature getTheChildFeatureClickedParentEditor(String featureClicked) {
        // Returns the first matching zone in HashMap iteration order, or null when no zone's title
        // matches the clicked text.
        for (BoundingBoxZoneFeature x : this.boundingBoxZones.values()) {
            if (x.isTheFeatureClickedParentEditor(featureClicked)) return x;
        }
        return null;
    }

    @KeepMethod
    @Override
    public BoundingBoxZoneGroupFeature clone(FeatureParentInterface newParent) {
        // The flag is carried over and each zone is cloned with the new group as its parent, so
        // the copies do not share zone objects with this group.
        BoundingBoxZoneGroupFeature eF = new BoundingBoxZoneGroupFeature(newParent, isNotSaveIfNoValue());
        HashMap<String, BoundingBoxZoneFeature> newZones = new HashMap<>();
        for (String zoneId : this.boundingBoxZones.keySet()) {
            newZones.put(zoneId, this.boundingBoxZones.get(zoneId).clone(eF));
        }
        eF.setBoundingBoxZones(newZones);
        return eF;
    }

    @KeepMethod
    @Override
    public List<FeatureInterface> getFeatures() {
        // A snapshot list: changing it does not alter the map, but the zone objects inside are the
        // live ones.
        return new ArrayList<>(this.boundingBoxZones.values());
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
        // A group that is its own parent returns an empty string instead of calling itself without
        // end.
        return this.getParent() == this ? "" : this.getParent().getParentInfo();
    }

    @KeepMethod
    @Override
    public ConfigurationSection getConfigurationSection() {
        // Returns this group's subsection under the parent's section, creating an empty one when
        // it does not exist yet.
        ConfigurationSection section =  this.getParent().getConfigurationSection();
        if (section.isConfigurationSection(this.getName())) {
            return section.getConfigurationSection(this.getName());
        }
        return section.createSection(this.getName());
    }

    @KeepMethod
    @Override
    public File getFile() {
        return this.getParent().getFile();
    }

    @KeepMethod
    @Override
    public void reload() {
        for (FeatureInterface feature : this.getParent().getFeatures()) {
            if (feature instanceof BoundingBoxZoneGroupFeature) {
                BoundingBoxZoneGroupFeature eF = (BoundingBoxZoneGroupFeature) feature;
                // The first group among the parent's features receives this same map object, so
                // later changes through either group show up in both.
                eF.setBoundingBoxZones(this.getBoundingBoxZones());
                break;
            }
        }
    }

    @KeepMethod
    @Override
    public void openBackEditor(@NotNull Player player) {
        this.getParent().openEditor(player);
    }

    @KeepMethod
    @Override
    public void createNewFeature(@NotNull Player editor) {
        // Candidate ids run from "enchantment0" to "enchantment999"; with "enchantment0" and
        // "enchantment1" taken, the new zone gets "enchantment2".
        String baseId = "enchantment";
        for (int i = 0; i < 1000; i++) {
            String id = baseId + i;
            if (!this.boundingBoxZones.containsKey(id)) {
                BoundingBoxZoneFeature eF = new BoundingBoxZoneFeature(this, id);
                // The zone is put in the map before its editor opens, so it already counts toward
                // save and the item count; if all 1000 ids are taken nothing is created.
                this.boundingBoxZones.put(id, eF);
                eF.openEditor(editor);
                break;
            }
        }
    }

    @KeepMethod
    @Override
    public void deleteFeature(@NotNull Player editor, BoundingBoxZoneFeature feature) {
        // Removes by the feature's current id; an id not in the map leaves the map unchanged.
        this.boundingBoxZones.remove(feature.getId());
    }

    public Map<String, BoundingBoxZoneFeature> getBoundingBoxZones() {
        // Returns the live map, so callers that modify it change this group's contents.
        return boundingBoxZones;
    }

    public boolean isNotSaveIfNoValue() {
        return notSaveIfNoValue;
    }

    public void setBoundingBoxZones(Map<String, BoundingBoxZoneFeature> boundingBoxZones) {
        this.boundingBoxZones = boundingBoxZones;
    }

    public void setNotSaveIfNoValue(boolean notSaveIfNoValue) {
        this.notSaveIfNoValue = notSaveIfNoValue;
    }
}
