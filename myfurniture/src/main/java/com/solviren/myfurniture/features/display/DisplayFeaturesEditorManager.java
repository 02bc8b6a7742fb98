/*
 * Lazily creates one shared manager that, when asked for an editor, builds a new
 * DisplayFeaturesEditor around the given DisplayFeatures; opening the menu and handling its clicks
 * are left to the inherited manager code.
 */
package com.solviren.myfurniture.features.display;

import com.solviren.score.features.editor.FeatureEditorManagerInterface;
import com.solviren.score.utils.obfuscation.KeepMethod;

/**
 * Opens the display features menu of a furniture and handles its clicks.
 */
public class DisplayFeaturesEditorManager extends FeatureEditorManagerInterface<DisplayFeatures, DisplayFeaturesEditor> {

    private static DisplayFeaturesEditorManager instance;

    public static DisplayFeaturesEditorManager getInstance() {
        if (instance == null) {
            instance = new DisplayFeaturesEditorManager();
        }
        return instance;
    }

    @Override
    @KeepMethod
    public DisplayFeaturesEditor buildEditor(DisplayFeatures parent) {
        return new DisplayFeaturesEditor(parent);
    }
}
