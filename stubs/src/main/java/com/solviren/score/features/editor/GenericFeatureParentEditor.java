// Stand-in for the maker's core library: a menu that shows every feature of a feature parent, one button per feature, with back, reset, save (and new for a group).
package com.solviren.score.features.editor;

import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeaturesGroup;
import com.solviren.score.languages.messages.TM;
import com.solviren.score.languages.messages.Text;
import com.solviren.score.menu.GUI;

import java.util.List;

public class GenericFeatureParentEditor extends FeatureEditorInterface<FeatureParentInterface> {

    /** The button of a group of features that adds one. */
    public static final String NEW_FEATURE = "&a&l\u271A New";

    private final FeatureParentInterface parent;

    public GenericFeatureParentEditor(FeatureParentInterface parent) {
        super("&l" + parent.getEditorName() + " Editor", sizeFor(parent.getFeatures().size()));
        this.parent = parent;
        load();
    }

    /** Rows enough for the features, plus the button row; at least three rows, at most six. */
    private static int sizeFor(int features) {
        int rows = (features + 8) / 9 + 1;
        return Math.max(3, Math.min(6, rows)) * 9;
    }

    @Override
    public void load() {
        clearAndSetBackground();
        List<FeatureInterface> features = parent.getFeatures();
        int last = getInv().getSize() - 9;
        int slot = 0;
        for (FeatureInterface feature : features) {
            if (feature == null) continue;
            if (slot >= last) break;
            feature.initAndUpdateItemParentEditor(this, slot++);
        }
        createItem(RED, 1, last, GUI.BACK, false, false, TM.gA(Text.EDITOR_BACK_DESCRIPTION));
        createItem(ORANGE, 1, last + 1, GUI.RESET, false, false, TM.gA(Text.EDITOR_RESET_DESCRIPTION));
        if (!(parent instanceof FeatureNoLanguageChange)) {
            createItem(YELLOW, 1, last + 2, GUI.CHANGE_LANGUAGE, false, false, "&7Language: &e" + TM.getLanguage());
        }
        if (parent instanceof FeaturesGroup) {
            createItem(LIME, 1, last + 4, NEW_FEATURE + " " + parent.getEditorName(), false, false, "&7Click to add one", GUI.SHIFT_CLICK_TO_REMOVE);
        }
        createItem(GREEN, 1, last + 8, GUI.SAVE, false, false, TM.gA(Text.EDITOR_SAVE_DESCRIPTION));
    }

    @Override
    public FeatureParentInterface getParent() {
        return parent;
    }
}
