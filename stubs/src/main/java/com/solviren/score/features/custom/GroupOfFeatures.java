// Stand-in for the maker's core library: the common part of a small settings section (title, sit, storage) made of value features, with the generic feature menu.
package com.solviren.score.features.custom;

import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.features.FeatureWithHisOwnEditor;
import com.solviren.score.features.editor.GenericFeatureParentEditor;
import com.solviren.score.features.editor.GenericFeatureParentEditorManager;
import com.solviren.score.menu.GUI;
import com.solviren.score.splugin.SPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public abstract class GroupOfFeatures<T> extends FeatureWithHisOwnEditor<T, T, GenericFeatureParentEditor, GenericFeatureParentEditorManager> {

    public GroupOfFeatures(FeatureParentInterface parent, FeatureSettingsInterface featureSettings) {
        super(parent, featureSettings);
    }

    /** Copies this group's sub-features onto the other group (same class), sharing them. */
    protected abstract void copyInto(T other);

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection config, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        reset();
        if (!config.isConfigurationSection(getName())) return errors;
        ConfigurationSection section = config.getConfigurationSection(getName());
        for (FeatureInterface feature : getFeatures()) errors.addAll(feature.load(plugin, section, isPremiumLoading));
        return errors;
    }

    @Override
    public void save(ConfigurationSection config) {
        ConfigurationSection section = config.createSection(getName());
        for (FeatureInterface feature : getFeatures()) feature.save(section);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getValue() {
        return (T) this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T initItemParentEditor(GUI gui, int slot) {
        String[] description = getEditorDescription();
        String[] finalDescription = new String[description.length + 1];
        System.arraycopy(description, 0, finalDescription, 0, description.length);
        finalDescription[description.length] = GUI.CLICK_HERE_TO_CHANGE;
        gui.createItem(getEditorMaterial(), 1, slot, GUI.TITLE_COLOR + getEditorName(), false, false, finalDescription);
        return (T) this;
    }

    @Override
    public void updateItemParentEditor(GUI gui) {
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

    @Override
    @SuppressWarnings("unchecked")
    public void reload() {
        if (getParent() == null) return;
        for (Object feature : getParent().getFeatures()) {
            if (feature != this && feature != null && feature.getClass() == getClass()) {
                copyInto((T) feature);
                return;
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
}
