// Stand-in for the maker's core library: the menu that edits one feature parent (an object or a feature with its own editor).
package com.solviren.score.features.editor;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.menu.GUI;

public abstract class FeatureEditorInterface<T extends FeatureParentInterface> extends GUI {

    public FeatureEditorInterface(String title, int size) {
        super(size, title);
    }

    /** The title is the editor name of the settings, e.g. "Furniture Editor". */
    public FeatureEditorInterface(FeatureSettingsInterface settings, int size) {
        super(size, "&l" + settings.getEditorName() + " Editor");
    }

    /** What the menu edits. */
    public abstract T getParent();

    /** Draws (or redraws) every slot from the parent's current values. */
    public abstract void load();
}
