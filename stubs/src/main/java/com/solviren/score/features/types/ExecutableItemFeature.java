// Stand-in for the maker's core library: the link of an object to an executable item, by the item's id.
package com.solviren.score.features.types;

import com.solviren.score.api.executableitems.ExecutableItemsAPI;
import com.solviren.score.api.executableitems.config.ExecutableItemInterface;
import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.menu.GUI;
import com.solviren.score.sobject.SObjectBuildable;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.usedapi.Dependency;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.configuration.ConfigurationSection;

/**
 * The id is kept as configured; {@link #getValue()} is the executable item registered under it.
 * An id that names no executable item (or no id, when {@link #setReturnErrorIfExecItemNotExists}
 * is on) is a load error only when the executable-items plugin is enabled: without it the link
 * cannot be checked and the object's own item is used.
 */
public class ExecutableItemFeature extends FeatureAbstract<Optional<ExecutableItemInterface>, ExecutableItemFeature> {

    private Optional<String> id = Optional.empty();
    private boolean returnErrorIfExecItemNotExists;

    public ExecutableItemFeature(FeatureParentInterface parent, FeatureSettingsInterface featureSettings) {
        super(parent, featureSettings);
    }

    public void setReturnErrorIfExecItemNotExists(boolean returnErrorIfExecItemNotExists) {
        this.returnErrorIfExecItemNotExists = returnErrorIfExecItemNotExists;
    }

    /** The configured id. */
    public Optional<String> getId() {
        return id;
    }

    public void setValue(Optional<String> id) {
        this.id = id == null ? Optional.empty() : id;
    }

    /** The executable item registered under the id. */
    @Override
    public Optional<ExecutableItemInterface> getValue() {
        if (id.isEmpty()) return Optional.empty();
        return ExecutableItemsAPI.getExecutableItemsManager().getExecutableItem(id.get());
    }

    /** The executable item, as something that builds items. */
    public Optional<SObjectBuildable> getBuildable() {
        return getValue().map(ei -> ei);
    }

    @Override
    public void reset() {
        id = Optional.empty();
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection config, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        reset();
        if (config.contains(getName())) {
            Object raw = config.get(getName());
            if (raw instanceof String && !((String) raw).trim().isEmpty()) id = Optional.of(((String) raw).trim());
            else {
                errors.add("&cERROR, Couldn't load the value of &6" + getName() + " &c(" + raw + "): an executable item id expected" + parentInfo());
                return errors;
            }
        }
        if (!Dependency.EXECUTABLE_ITEMS.isEnabled()) return errors;
        if (id.isPresent() && !ExecutableItemsAPI.getExecutableItemsManager().isValidID(id.get()))
            errors.add("&cERROR, the executable item &6" + id.get() + " &cdoesn't exist (" + getName() + ")" + parentInfo());
        else if (id.isEmpty() && returnErrorIfExecItemNotExists)
            errors.add("&cERROR, no executable item is set (" + getName() + ")" + parentInfo());
        return errors;
    }

    @Override
    public void save(ConfigurationSection config) {
        config.set(getName(), id.orElse(null));
    }

    @Override
    public ExecutableItemFeature clone(FeatureParentInterface newParent) {
        ExecutableItemFeature clone = new ExecutableItemFeature(newParent, getFeatureSettings());
        clone.id = id;
        clone.returnErrorIfExecItemNotExists = returnErrorIfExecItemNotExists;
        return clone;
    }

    @Override
    public ExecutableItemFeature initItemParentEditor(GUI gui, int slot) {
        String[] description = getEditorDescription();
        String[] lore = new String[description.length + 2];
        System.arraycopy(description, 0, lore, 0, description.length);
        lore[description.length] = "&7Value: &e" + id.orElse("None");
        lore[description.length + 1] = GUI.CLICK_HERE_TO_CHANGE;
        gui.createItem(getEditorMaterial(), 1, slot, GUI.TITLE_COLOR + getEditorName(), false, false, lore);
        return this;
    }

    @Override
    public void updateItemParentEditor(GUI gui) {
    }
}
