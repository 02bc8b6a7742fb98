// Stand-in for the maker's core library: the `activators` section of an object, one activator per key, kept in file order.
package com.solviren.score.features.custom.activators.group;

import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.features.FeaturesGroup;
import com.solviren.score.features.custom.activators.activator.SActivator;
import com.solviren.score.features.editor.GenericFeatureParentEditorManager;
import com.solviren.score.menu.GUI;
import com.solviren.score.splugin.SPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ActivatorsFeature extends FeatureAbstract<ActivatorsFeature, ActivatorsFeature>
        implements FeaturesGroup<SActivator>, FeatureParentInterface<ActivatorsFeature, ActivatorsFeature> {

    /** Makes each activator of the section (its getBuilderInstance). */
    private final SActivator builderInstance;
    private LinkedHashMap<String, SActivator> activators;

    public ActivatorsFeature(FeatureParentInterface parent, SActivator builderInstance) {
        super(parent, FeatureSettingsSCore.activators);
        this.builderInstance = builderInstance;
        reset();
    }

    public LinkedHashMap<String, SActivator> getActivators() {
        return activators;
    }

    public void setActivators(LinkedHashMap<String, SActivator> activators) {
        this.activators = activators;
    }

    @Override
    public void reset() {
        this.activators = new LinkedHashMap<>();
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection config, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        reset();
        if (!config.isConfigurationSection(getName())) return errors;
        ConfigurationSection section = config.getConfigurationSection(getName());
        for (String id : section.getKeys(false)) {
            if (!section.isConfigurationSection(id)) {
                errors.add("&cERROR, the activator &6" + id + " &cis not a section" + parentInfo());
                continue;
            }
            SActivator activator = builderInstance.getBuilderInstance(this, id);
            errors.addAll(activator.load(plugin, section, isPremiumLoading));
            activators.put(id, activator);
            SActivator.registerLoadedActivator(activator);
        }
        return errors;
    }

    @Override
    public void save(ConfigurationSection config) {
        config.set(getName(), null);
        if (activators.isEmpty()) return;
        ConfigurationSection section = config.createSection(getName());
        for (SActivator activator : activators.values()) {
            activator.save(section);
        }
    }

    @Override
    public ActivatorsFeature getValue() {
        return this;
    }

    @Override
    public ActivatorsFeature initItemParentEditor(GUI gui, int slot) {
        String[] description = getEditorDescription();
        String[] finalDescription = new String[description.length + 2];
        System.arraycopy(description, 0, finalDescription, 0, description.length);
        finalDescription[description.length] = GUI.CLICK_HERE_TO_CHANGE;
        finalDescription[description.length + 1] = "&7&oActivator(s): &e" + activators.size();
        gui.createItem(getEditorMaterial(), 1, slot, GUI.TITLE_COLOR + getEditorName(), false, false, finalDescription);
        return this;
    }

    @Override
    public void updateItemParentEditor(GUI gui) {
    }

    @Override
    public ActivatorsFeature clone(FeatureParentInterface newParent) {
        ActivatorsFeature clone = new ActivatorsFeature(newParent, builderInstance);
        LinkedHashMap<String, SActivator> copies = new LinkedHashMap<>();
        for (SActivator activator : activators.values()) {
            copies.put(activator.getId(), (SActivator) activator.clone(clone));
        }
        clone.setActivators(copies);
        return clone;
    }

    @Override
    public List<FeatureInterface> getFeatures() {
        return new ArrayList<>(activators.values());
    }

    @Override
    public String getParentInfo() {
        return getParent() == null ? "" : getParent().getParentInfo();
    }

    @Override
    public ConfigurationSection getConfigurationSection() {
        ConfigurationSection section = getParent().getConfigurationSection();
        if (section.isConfigurationSection(getName())) return section.getConfigurationSection(getName());
        return section.createSection(getName());
    }

    @Override
    public File getFile() {
        return getParent().getFile();
    }

    /** Gives this (edited) copy's activators to the group of the object it was cloned from. */
    @Override
    public void reload() {
        for (Object feature : getParent().getFeatures()) {
            if (feature instanceof ActivatorsFeature && feature != this) {
                ((ActivatorsFeature) feature).setActivators(activators);
                break;
            }
        }
    }

    @Override
    public void openEditor(@NotNull Player player) {
        GenericFeatureParentEditorManager.getInstance().startEditing(player, this);
    }

    @Override
    public void openBackEditor(@NotNull Player player) {
        getParent().openEditor(player);
    }

    @Override
    public SActivator getTheChildFeatureClickedParentEditor(String featureClicked) {
        for (SActivator activator : activators.values()) {
            if (activator.isTheFeatureClickedParentEditor(featureClicked)) return activator;
        }
        return null;
    }

    @Override
    public void createNewFeature(@NotNull Player editor) {
        for (int i = 0; i < 1000; i++) {
            String id = "activator" + i;
            if (activators.containsKey(id)) continue;
            SActivator activator = builderInstance.getBuilderInstance(this, id);
            activators.put(id, activator);
            activator.openEditor(editor);
            return;
        }
    }

    @Override
    public void deleteFeature(@NotNull Player editor, SActivator feature) {
        activators.remove(feature.getId());
    }
}
