// Stand-in for the maker's core library: opens a feature parent's editor menu and handles its clicks (features, back, reset, save, language).
package com.solviren.score.features.editor;

import com.solviren.score.editor.NewGUIManager;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.custom.commands.CommandsFeature;
import com.solviren.score.features.types.BooleanFeature;
import com.solviren.score.features.types.DoubleFeature;
import com.solviren.score.features.types.DropTypeFeature;
import com.solviren.score.features.types.IntegerFeature;
import com.solviren.score.features.types.SOptionFeature;
import com.solviren.score.features.types.ValueFeature;
import com.solviren.score.features.types.list.ListValueFeature;
import com.solviren.score.languages.messages.TM;
import com.solviren.score.menu.GUI;
import com.solviren.score.sobject.SObjectWithFileEditable;
import com.solviren.score.sobject.sactivator.SOption;
import com.solviren.score.utils.DropType;
import com.solviren.score.utils.strings.StringConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * @param <T> what the menu edits
 * @param <Y> the menu
 */
public abstract class FeatureEditorManagerInterface<T extends FeatureParentInterface, Y extends FeatureEditorInterface<T>> extends NewGUIManager<Y> {

    /** A new menu for {@code parent}. */
    public abstract Y buildEditor(T parent);

    /**
     * Opens the editor of {@code parent}. An object stored in a file is edited through a copy
     * (cloned with the object as its parent), so Back drops the changes and Save writes them and
     * pushes them to the object; a feature is edited in place, inside the copy of its object.
     */
    public void startEditing(Player player, T parent) {
        open(player, buildEditor(editingCopy(parent)));
    }

    @SuppressWarnings("unchecked")
    protected T editingCopy(T parent) {
        if (!(parent instanceof SObjectWithFileEditable)) return parent;
        FeatureParentInterface origin = parent.getParent();
        // Already an editing copy: its parent is the object of the same class it came from.
        if (origin != null && origin != parent && origin.getClass() == parent.getClass()) return parent;
        return (T) parent.clone(parent);
    }

    @Override
    protected void clicked(Player player, Y editor, int slot, ItemStack item, String name, ClickType click) {
        T parent = editor.getParent();
        if (name.equals(GUI.BACK)) {
            parent.openBackEditor(player);
        } else if (name.equals(GUI.RESET)) {
            parent.reset();
            redraw(player, editor);
        } else if (name.equals(GUI.SAVE)) {
            save(parent);
            player.sendMessage(StringConverter.coloredString("&a&l\u2714 &aSaved"));
            parent.openBackEditor(player);
        } else if (name.equals(GUI.CHANGE_LANGUAGE)) {
            TM.nextLanguage();
            redraw(player, editor);
        } else {
            FeatureInterface feature = findClickedFeature(parent.getFeatures(), name);
            if (feature != null && featureClicked(player, feature, click, () -> redraw(player, editor))) redraw(player, editor);
        }
    }

    /** Draws the menu again from the current values and shows it again. */
    protected void redraw(Player player, Y editor) {
        editor.load();
        open(player, editor);
    }

    /**
     * Save: the edited parent pushes its values to what it was copied from, then the object that
     * holds it writes its file, and (when that object is itself an editing copy) pushes its values
     * to the loaded object.
     */
    public static void save(FeatureParentInterface edited) {
        edited.reload();
        FeatureParentInterface holder = edited;
        while (!(holder instanceof SObjectWithFileEditable) && holder.getParent() != null && holder.getParent() != holder) {
            holder = holder.getParent();
        }
        if (holder instanceof SObjectWithFileEditable) {
            ((SObjectWithFileEditable<?, ?, ?>) holder).save();
            if (holder != edited) holder.reload();
        }
    }

    /**
     * The feature whose button carries {@code name}: among the features that recognise the name,
     * the one with the longest editor name (so "Glow color" is not taken for "Glow").
     */
    protected static FeatureInterface findClickedFeature(List<FeatureInterface> features, String name) {
        FeatureInterface found = null;
        for (FeatureInterface feature : features) {
            if (feature == null || !feature.isTheFeatureClickedParentEditor(name)) continue;
            if (found == null || feature.getEditorName().length() > found.getEditorName().length()) found = feature;
        }
        return found;
    }

    /**
     * A click on a feature's button: a feature with features of its own opens its editor; a
     * true/false value switches; a whole number goes up by 1 (left click) or down by 1 (right
     * click), by 10 with shift; a decimal number goes up or down by 1, by 0.1 with shift; a choice
     * steps to the next allowed value (back on right click); another value or a list asks the
     * player to type it: the player's next chat line sets it, or is added as a line (right click on
     * a list removes its last line), and {@code reopen} shows the menu again. Returns true when the
     * value changed and the menu must be redrawn.
     */
    protected static boolean featureClicked(Player player, FeatureInterface feature, ClickType click, Runnable reopen) {
        if (feature instanceof FeatureParentInterface) {
            ((FeatureParentInterface) feature).openEditor(player);
            return false;
        }
        int sign = click.isRightClick() ? -1 : 1;
        if (feature instanceof BooleanFeature) {
            BooleanFeature bool = (BooleanFeature) feature;
            bool.setValue(!bool.getValue());
            return true;
        }
        if (feature instanceof IntegerFeature) {
            IntegerFeature integer = (IntegerFeature) feature;
            int step = click.isShiftClick() ? 10 : 1;
            integer.setValue(Optional.of(integer.getValue().orElse(0) + sign * step));
            return true;
        }
        if (feature instanceof DoubleFeature) {
            DoubleFeature number = (DoubleFeature) feature;
            double step = click.isShiftClick() ? 0.1 : 1;
            double value = number.getValue().orElse(0.0) + sign * step;
            number.setValue(Optional.of(Math.round(value * 1000) / 1000.0));
            return true;
        }
        if (feature instanceof DropTypeFeature) {
            DropTypeFeature drop = (DropTypeFeature) feature;
            drop.setValue(Optional.of(step(List.of(DropType.values()), drop.getValue().orElse(null), sign)));
            return true;
        }
        if (feature instanceof SOptionFeature) {
            SOptionFeature option = (SOptionFeature) feature;
            option.setValue(step(SOption.candidates(option.getDefaultValue()), option.getValue(), sign));
            return true;
        }
        boolean list = feature instanceof ListValueFeature || feature instanceof CommandsFeature;
        if (!list && !(feature instanceof ValueFeature)) return false;
        // The value goes through the feature's own section: written, changed there, read back.
        YamlConfiguration section = new YamlConfiguration();
        feature.save(section);
        List<String> lines = new ArrayList<>(section.getStringList(feature.getName()));
        if (list && click.isRightClick()) {
            if (lines.isEmpty()) return false;
            lines.remove(lines.size() - 1);
            section.set(feature.getName(), lines);
            feature.load(null, section, true);
            return true;
        }
        player.closeInventory();
        player.sendMessage(StringConverter.coloredString("&eType in the chat the " + (list ? "line to add to " : "new value of ") + "&6" + feature.getEditorName()));
        NewGUIManager.awaitChat(player, text -> {
            lines.add(text);
            section.set(feature.getName(), list ? lines : text);
            for (Object error : feature.load(null, section, true)) player.sendMessage(StringConverter.coloredString((String) error));
            reopen.run();
        });
        return false;
    }

    /** The value after {@code current} among {@code values} (before it when sign is -1), going round. */
    private static <V> V step(List<V> values, V current, int sign) {
        return values.get(Math.floorMod(values.indexOf(current) + sign, values.size()));
    }
}
