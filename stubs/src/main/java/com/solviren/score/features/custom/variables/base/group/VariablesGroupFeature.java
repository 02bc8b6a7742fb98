// Stand-in for the maker's core library: the `variables` section of an object, the definitions of its variables.
package com.solviren.score.features.custom.variables.base.group;

import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.features.custom.variables.base.variable.VariableFeature;
import com.solviren.score.menu.GUI;
import com.solviren.score.splugin.SPlugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

public class VariablesGroupFeature extends FeatureAbstract<VariablesGroupFeature, VariablesGroupFeature> {

    private LinkedHashMap<String, VariableFeature> variables;

    public VariablesGroupFeature(FeatureParentInterface parent) {
        super(parent, FeatureSettingsSCore.variables);
        reset();
    }

    /** An empty group belonging to no object (an object without variables). */
    public static VariablesGroupFeature buildNull() {
        return new VariablesGroupFeature(null);
    }

    public LinkedHashMap<String, VariableFeature> getVariables() {
        return variables;
    }

    @Override
    public void reset() {
        variables = new LinkedHashMap<>();
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection config, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        reset();
        if (!config.isConfigurationSection(getName())) return errors;
        ConfigurationSection section = config.getConfigurationSection(getName());
        for (String id : section.getKeys(false)) {
            VariableFeature variable = new VariableFeature(null, id);
            errors.addAll(variable.load(plugin, section, isPremiumLoading));
            variables.put(id, variable);
        }
        return errors;
    }

    @Override
    public void save(ConfigurationSection config) {
        config.set(getName(), null);
        if (variables.isEmpty()) return;
        ConfigurationSection section = config.createSection(getName());
        for (VariableFeature variable : variables.values()) variable.save(section);
    }

    @Override
    public VariablesGroupFeature getValue() {
        return this;
    }

    @Override
    public VariablesGroupFeature initItemParentEditor(GUI gui, int slot) {
        gui.createItem(getEditorMaterial(), 1, slot, GUI.TITLE_COLOR + getEditorName(), false, false,
                "&7&oVariable(s): &e" + variables.size());
        return this;
    }

    @Override
    public void updateItemParentEditor(GUI gui) {
    }

    @Override
    public VariablesGroupFeature clone(FeatureParentInterface newParent) {
        VariablesGroupFeature clone = new VariablesGroupFeature(newParent);
        for (VariableFeature variable : variables.values()) clone.variables.put(variable.getId(), variable.clone(null));
        return clone;
    }
}
