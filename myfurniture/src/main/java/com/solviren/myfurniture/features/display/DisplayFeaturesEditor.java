/*
 * Builds the 27-slot menu for one DisplayFeatures. The constructor runs load, which lets eleven of
 * its sub-features draw themselves in slots 0 to 10 and adds back, reset and save buttons in slots
 * 18, 19 and 26. getParent returns the edited DisplayFeatures.
 */
package com.solviren.myfurniture.features.display;

import com.solviren.score.features.editor.FeatureEditorInterface;
import com.solviren.score.menu.GUI;
import com.solviren.score.utils.obfuscation.KeepMethod;

public class DisplayFeaturesEditor extends FeatureEditorInterface<DisplayFeatures> {

    public DisplayFeatures displayFeatures;

    public DisplayFeaturesEditor(DisplayFeatures displayFeatures) {
        super("&lDisplay features Editor", 27);
        // Must be assigned before load runs, because load reaches every sub-feature through this
        // field.
        this.displayFeatures = displayFeatures;
        load();
    }

    @KeepMethod
    public void load() {
        // Slots come from the incremented counter, so the call order sets the layout: item model
        // in slot 0, scale in slot 1 and so on up to view range in slot 10. Moving a line shifts
        // every later item. Material, custom model data and the zone group get no slot here.
        int i = 0;
        displayFeatures.getItemModel().initAndUpdateItemParentEditor(this, i++);
        displayFeatures.getScale().initAndUpdateItemParentEditor(this, i++);
        displayFeatures.getAligned().initAndUpdateItemParentEditor(this, i++);
        displayFeatures.getCustomPitch().initAndUpdateItemParentEditor(this, i++);
        displayFeatures.getCustomY().initAndUpdateItemParentEditor(this, i++);
        displayFeatures.getGlow().initAndUpdateItemParentEditor(this, i++);
        displayFeatures.getGlowColor().initAndUpdateItemParentEditor(this, i++);
        displayFeatures.getClickToBreak().initAndUpdateItemParentEditor(this, i++);
        displayFeatures.getBlockLight().initAndUpdateItemParentEditor(this, i++);
        displayFeatures.getSkyLight().initAndUpdateItemParentEditor(this, i++);
        displayFeatures.getViewRange().initAndUpdateItemParentEditor(this, i++);

        // The fixed buttons sit in the bottom row, away from slots 0 to 10, so they stay clear of
        // the feature items.
        createItem(RED, 1, 18, GUI.BACK, false, false);
        createItem(ORANGE, 1, 19, GUI.RESET, false, false, "", "&c&oClick here to reset");
        createItem(GREEN, 1, 26, GUI.SAVE, false, false, "", "&a&oClick here to save");
    }

    @Override
    @KeepMethod
    public DisplayFeatures getParent() {
        return displayFeatures;
    }
}
