// Stand-in for the maker's core library: one variable update of an activator (SET or MODIFICATION of a named variable).
package com.solviren.score.features.custom.variables.update.variable;

import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.features.types.UncoloredStringFeature;
import com.solviren.score.menu.GUI;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.emums.VariableUpdateType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.configuration.ConfigurationSection;

/** The section: {@code update0: {variableName: coins, type: MODIFICATION, modification: '1'}} (placeholders allowed in modification). */
public class VariableUpdateFeature extends FeatureAbstract<VariableUpdateFeature, VariableUpdateFeature> {

    private final String id;
    private UncoloredStringFeature variableName;
    private VariableUpdateType type;
    private String modification;

    public VariableUpdateFeature(FeatureParentInterface parent, String id) {
        super(parent, FeatureSettingsSCore.variablesModification);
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

    public VariableUpdateType getType() {
        return type;
    }

    public String getModification() {
        return modification;
    }

    @Override
    public void reset() {
        variableName = new UncoloredStringFeature(null, Optional.empty(), FeatureSettingsSCore.variableName, false);
        type = VariableUpdateType.SET;
        modification = "";
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection config, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        reset();
        if (!config.isConfigurationSection(id)) return errors;
        ConfigurationSection section = config.getConfigurationSection(id);
        errors.addAll(variableName.load(plugin, section, isPremiumLoading));
        if (!variableName.getValue().isPresent())
            errors.add("&cERROR, the variable update &6" + id + " &cneeds a variableName" + parentInfo());
        String typeName = section.getString("type", "SET");
        try {
            type = VariableUpdateType.valueOf(typeName.toUpperCase());
        } catch (IllegalArgumentException e) {
            errors.add("&cERROR, invalid type &6" + typeName + " &c(SET or MODIFICATION) for the variable update &6" + id + parentInfo());
        }
        Object value = section.get("modification");
        if (value == null) errors.add("&cERROR, the variable update &6" + id + " &cneeds a modification" + parentInfo());
        else modification = String.valueOf(value);
        return errors;
    }

    @Override
    public void save(ConfigurationSection config) {
        ConfigurationSection section = config.createSection(id);
        variableName.save(section);
        section.set("type", type.name());
        section.set("modification", modification);
    }

    @Override
    public VariableUpdateFeature getValue() {
        return this;
    }

    @Override
    public VariableUpdateFeature initItemParentEditor(GUI gui, int slot) {
        gui.createItem(getEditorMaterial(), 1, slot, GUI.TITLE_COLOR + getEditorName() + " - (" + id + ")", false, false,
                "&7Variable: &e" + variableName.getValue().orElse("&cNot set"), "&7Type: &e" + type, "&7Modification: &e" + modification);
        return this;
    }

    @Override
    public void updateItemParentEditor(GUI gui) {
    }

    @Override
    public boolean isTheFeatureClickedParentEditor(String featureClicked) {
        return featureClicked != null && featureClicked.contains(getEditorName()) && featureClicked.contains("(" + id + ")");
    }

    @Override
    public VariableUpdateFeature clone(FeatureParentInterface newParent) {
        VariableUpdateFeature clone = new VariableUpdateFeature(newParent, id);
        clone.variableName.setValue(variableName.getValue());
        clone.type = type;
        clone.modification = modification;
        return clone;
    }
}
