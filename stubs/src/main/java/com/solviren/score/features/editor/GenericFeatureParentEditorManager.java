// Stand-in for the maker's core library: opens the generic feature menu of a feature parent (or group of features) and handles its clicks.
package com.solviren.score.features.editor;

import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeaturesGroup;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class GenericFeatureParentEditorManager extends FeatureEditorManagerInterface<FeatureParentInterface, GenericFeatureParentEditor> {

    private static GenericFeatureParentEditorManager instance;

    public static GenericFeatureParentEditorManager getInstance() {
        if (instance == null) instance = new GenericFeatureParentEditorManager();
        return instance;
    }

    @Override
    public GenericFeatureParentEditor buildEditor(FeatureParentInterface parent) {
        return new GenericFeatureParentEditor(parent);
    }

    /** In a group of features, the New button adds one and a shift-click on one removes it. */
    @Override
    protected void clicked(Player player, GenericFeatureParentEditor editor, int slot, ItemStack item, String name, ClickType click) {
        FeatureParentInterface parent = editor.getParent();
        if (parent instanceof FeaturesGroup) {
            FeaturesGroup group = (FeaturesGroup) parent;
            if (name.startsWith(GenericFeatureParentEditor.NEW_FEATURE)) {
                group.createNewFeature(player);
                return;
            }
            if (click.isShiftClick()) {
                FeatureInterface child = group.getTheChildFeatureClickedParentEditor(name);
                if (child != null) {
                    group.deleteFeature(player, child);
                    redraw(player, editor);
                    return;
                }
            }
        }
        super.clicked(player, editor, slot, item, name, click);
    }
}
