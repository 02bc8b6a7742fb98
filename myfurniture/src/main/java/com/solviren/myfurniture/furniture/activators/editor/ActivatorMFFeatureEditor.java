package com.solviren.myfurniture.furniture.activators.editor;

import com.solviren.myfurniture.furniture.activators.ActivatorMFFeature;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.editor.FeatureEditorInterface;
import com.solviren.score.languages.messages.TM;
import com.solviren.score.languages.messages.Text;
import com.solviren.score.menu.GUI;
import com.solviren.score.utils.obfuscation.KeepMethod;

public class ActivatorMFFeatureEditor extends FeatureEditorInterface<ActivatorMFFeature> {

    private ActivatorMFFeature activator;

    /**
     * Six rows: the activator's features fill the first five rows in the order of getFeatures(),
     * the bottom row (slots 45 to 53) holds the buttons.
     */
    public ActivatorMFFeatureEditor(ActivatorMFFeature activator) {
        // 6 * 9 = 54 slots, numbered 0 to 53.
        super("&lActivator Editor", 6 * 9);
        this.activator = activator;
        load();
    }

    @KeepMethod
    public void load() {
        // Redrawn from scratch: the features shown depend on the option, which can change here.
        clearAndSetBackground();
        int i = 0;
        for (FeatureInterface feature : activator.getFeatures()) {
            // Features past the 45th are not drawn, so they never land on the button row.
            if (i >= 45) break;
            feature.initAndUpdateItemParentEditor(this, i++);
        }

        // Buttons sit at 45, 46 and 53. Slots 47 to 52 keep the background.
        createItem(RED, 1, 45, GUI.BACK, false, false, TM.gA(Text.EDITOR_BACK_DESCRIPTION));
        createItem(ORANGE, 1, 46, GUI.RESET, false, false, TM.gA(Text.EDITOR_RESET_DESCRIPTION));
        createItem(GREEN, 1, 53, GUI.SAVE, false, false, TM.gA(Text.EDITOR_SAVE_DESCRIPTION));
    }

    @Override
    @KeepMethod
    public ActivatorMFFeature getParent() {
        return activator;
    }
}
