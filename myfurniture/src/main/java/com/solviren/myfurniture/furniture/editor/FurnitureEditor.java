/*
 * Lays out a 54-slot inventory menu for editing one Furniture: each of its settings draws itself
 * into a fixed slot, and the bottom row holds back, reset, language, preview and save buttons. The
 * constructor stores the furniture before calling load, because load reads it for every slot.
 * Calling load again redraws the whole menu from the current values.
 */
package com.solviren.myfurniture.furniture.editor;

import com.solviren.myfurniture.furniture.Furniture;
import com.solviren.score.config.GeneralConfig;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.features.editor.FeatureEditorInterface;
import com.solviren.score.languages.messages.TM;
import com.solviren.score.languages.messages.Text;
import com.solviren.score.menu.GUI;
import com.solviren.score.utils.obfuscation.KeepMethod;

import java.util.Optional;

public class FurnitureEditor extends FeatureEditorInterface<Furniture> {

    /*
    0 ei
    1 empty
    2 empty
    3 empty
    4 empty
    5 empty
    6 title
    7 empty
    8 empty

    9 displayFeatures
    10 empty
    11 empty
    12 empty
    13 empty
    14 empty
    15 empty
    16 empty
    17 empty
    18 empty

    19 interactionRange
    20 onlyBreakableWithEI
    21 dropBlockIfItIsBroken
    22 sitFeatures
    23 empty
    24 empty
    25 empty

    26 activators
    27 empty
    28 empty
    29 dropType
    30 resetInternalDatasWhenBroken
    31 storageFeatures
    32 empty
    33 empty
    34 empty

    35 empty
    36 empty
    37 empty
    38 empty
    39 empty
    40 empty
    41 empty
    42 empty
    43 empty

     */

    private Furniture furniture;

    public FurnitureEditor(Furniture furniture) {
        // 54 is the inventory size, six rows of nine, so slots 45 to 53 form the last row used for
        // the buttons in load.
        super(FeatureSettingsSCore.FURNITURE, 54);
        this.furniture = furniture;
        this.load();
    }

    @KeepMethod
    public void load() {
        // Clearing first means a repeated load leaves no stale items from the previous draw before
        // the settings repaint their slots.
        this.clearAndSetBackground();
        // Each setting gets this editor as its parent and the slot it owns; these numbers must
        // match the slot map above and stay below 54.
        this.furniture.getEi().initAndUpdateItemParentEditor(this, 0);
        this.furniture.getTitle().initAndUpdateItemParentEditor(this, 6);

        this.furniture.getDisplayFeatures().initAndUpdateItemParentEditor(this, 9);

        this.furniture.getInteractionRange().initAndUpdateItemParentEditor(this, 19);
        this.furniture.getActivators().initAndUpdateItemParentEditor(this, 26);
        this.furniture.getOnlyBreakableWithEI().initAndUpdateItemParentEditor(this, 20);
        this.furniture.getDropBlockIfItIsBroken().initAndUpdateItemParentEditor(this, 21);
        this.furniture.getSitFeatures().initAndUpdateItemParentEditor(this, 22);
        this.furniture.getDropType().initAndUpdateItemParentEditor(this, 29);
        this.furniture.getResetInternalDatasWhenBroken().initAndUpdateItemParentEditor(this, 30);
        this.furniture.getStorageFeatures().initAndUpdateItemParentEditor(this, 31);

        //Reset / Back
        this.createItem(ORANGE, 1, 46, GUI.RESET, false, false, TM.gA(Text.EDITOR_RESET_DESCRIPTION));
        this.createItem(RED, 1, 45, GUI.BACK, false, false);

        //SAVE / CHANGE ITEMS
        this.createItem(YELLOW, 1, 47, GUI.CHANGE_LANGUAGE, false, false, GeneralConfig.getInstance().getAvailableLocales("", "&e&oClick here to change the language"));

        // Slot 52 shows one item built from the furniture's current state with no extra option, so
        // the preview follows edits on each load.
        this.getInv().setItem(52, this.furniture.buildItem(1, Optional.empty()));
        this.createItem(GREEN, 1, 53, GUI.SAVE, false, false, TM.gA(Text.EDITOR_SAVE_DESCRIPTION));
    }


    @Override
    @KeepMethod
    public Furniture getParent() {
        return this.furniture;
    }
}
