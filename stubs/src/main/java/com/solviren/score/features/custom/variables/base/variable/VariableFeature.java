// Stand-in for the maker's core library: the definition of one variable of an object (its name, type and default value).
package com.solviren.score.features.custom.variables.base.variable;

import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.features.types.UncoloredStringFeature;
import com.solviren.score.menu.GUI;
import com.solviren.score.splugin.SPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.configuration.ConfigurationSection;

/** The section: {@code var0: {variableName: coins, type: NUMBER, defaultValue: '0'}}. */
public class VariableFeature extends FeatureAbstract<VariableFeature, VariableFeature> {

    public enum VariableType { STRING, NUMBER }

    private final String id;
    private UncoloredStringFeature variableName;
    private VariableType type;
    private String defaultValue;

    public VariableFeature(FeatureParentInterface parent, String id) {
        super(parent, FeatureSettingsSCore.variable);
        this.id = id;
        reset();
    }

    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return id;
    }

    public UncoloredStringFeature getVariableName() {
        return variableName;
    }

    public VariableType getType() {
        return type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public void reset() {
        variableName = new UncoloredStringFeature(null, Optional.of(id), FeatureSettingsSCore.variableName, false);
        type = VariableType.STRING;
        defaultValue = "";
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection config, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        reset();
        if (!config.isConfigurationSection(id)) return errors;
        ConfigurationSection section = config.getConfigurationSection(id);
        errors.addAll(variableName.load(plugin, section, isPremiumLoading));
        String typeName = section.getString("type", "STRING");
        try {
            type = VariableType.valueOf(typeName.toUpperCase());
        } catch (IllegalArgumentException e) {
            errors.add("&cERROR, invalid variable type &6" + typeName + " &c(STRING or NUMBER) for &6" + id + parentInfo());
        }
        defaultValue = section.getString("defaultValue", type == VariableType.NUMBER ? "0" : "");
        if (type == VariableType.NUMBER) {
            try {
                Double.parseDouble(defaultValue);
            } catch (NumberFormatException e) {
                errors.add("&cERROR, the default value &6" + defaultValue + " &cof the NUMBER variable &6" + id + " &cis not a number" + parentInfo());
                defaultValue = "0";
            }
        }
        return errors;
    }

    @Override
    public void save(ConfigurationSection config) {
        ConfigurationSection section = config.createSection(id);
        variableName.save(section);
        section.set("type", type.name());
        section.set("defaultValue", defaultValue);
    }

    @Override
    public VariableFeature getValue() {
        return this;
    }

    @Override
    public VariableFeature initItemParentEditor(GUI gui, int slot) {
        gui.createItem(getEditorMaterial(), 1, slot, GUI.TITLE_COLOR + getEditorName() + " - (" + id + ")", false, false,
                "&7Name: &e" + variableName.getValue().orElse(id), "&7Type: &e" + type, "&7Default: &e" + defaultValue);
        return this;
    }

    @Override
    public void updateItemParentEditor(GUI gui) {
    }

    @Override
    public VariableFeature clone(FeatureParentInterface newParent) {
        VariableFeature clone = new VariableFeature(newParent, id);
        clone.variableName.setValue(variableName.getValue());
        clone.type = type;
        clone.defaultValue = defaultValue;
        return clone;
    }
}
