// Stand-in for the maker's core library: the variable updates an activator applies, one per key of its section.
package com.solviren.score.features.custom.variables.update.group;

import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.features.custom.variables.update.variable.VariableUpdateFeature;
import com.solviren.score.menu.GUI;
import com.solviren.score.splugin.SPlugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

public class VariableUpdateGroupFeature extends FeatureAbstract<VariableUpdateGroupFeature, VariableUpdateGroupFeature> {

    private LinkedHashMap<String, VariableUpdateFeature> variablesUpdates;

    public VariableUpdateGroupFeature(FeatureParentInterface parent) {
        super(parent, FeatureSettingsSCore.variablesModification);
        reset();
    }

    /** The updates in file order, by id. */
    public LinkedHashMap<String, VariableUpdateFeature> getVariablesUpdates() {
        return variablesUpdates;
    }

    @Override
    public void reset() {
        variablesUpdates = new LinkedHashMap<>();
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection config, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        reset();
        if (!config.isConfigurationSection(getName())) return errors;
        ConfigurationSection section = config.getConfigurationSection(getName());
        for (String id : section.getKeys(false)) {
            VariableUpdateFeature update = new VariableUpdateFeature(getParent(), id);
            List<String> updateErrors = update.load(plugin, section, isPremiumLoading);
            if (updateErrors.isEmpty()) variablesUpdates.put(id, update);
            else errors.addAll(updateErrors);
        }
        return errors;
    }

    @Override
    public void save(ConfigurationSection config) {
        config.set(getName(), null);
        if (variablesUpdates.isEmpty()) return;
        ConfigurationSection section = config.createSection(getName());
        for (VariableUpdateFeature update : variablesUpdates.values()) update.save(section);
    }

    @Override
    public VariableUpdateGroupFeature getValue() {
        return this;
    }

    @Override
    public VariableUpdateGroupFeature initItemParentEditor(GUI gui, int slot) {
        String[] description = getEditorDescription();
        String[] finalDescription = new String[description.length + 2];
        System.arraycopy(description, 0, finalDescription, 0, description.length);
        finalDescription[description.length] = "&7&oUpdate(s): &e" + variablesUpdates.size();
        finalDescription[description.length + 1] = GUI.CLICK_HERE_TO_CHANGE;
        gui.createItem(getEditorMaterial(), 1, slot, GUI.TITLE_COLOR + getEditorName(), false, false, finalDescription);
        return this;
    }

    @Override
    public void updateItemParentEditor(GUI gui) {
    }

    @Override
    public VariableUpdateGroupFeature clone(FeatureParentInterface newParent) {
        VariableUpdateGroupFeature clone = new VariableUpdateGroupFeature(newParent);
        for (VariableUpdateFeature update : variablesUpdates.values()) clone.variablesUpdates.put(update.getId(), update.clone(newParent));
        return clone;
    }
}
