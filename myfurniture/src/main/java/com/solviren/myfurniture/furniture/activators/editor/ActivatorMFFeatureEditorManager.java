/*
 * Lazily creates one shared manager that, when asked for an editor, builds a new
 * ActivatorMFFeatureEditor around the given ActivatorMFFeature; clicks are handled entirely by the
 * inherited manager code, since nothing here overrides them.
 */
package com.solviren.myfurniture.furniture.activators.editor;

import com.solviren.myfurniture.furniture.activators.ActivatorMFFeature;
import com.solviren.score.features.editor.FeatureEditorManagerInterface;
import com.solviren.score.utils.obfuscation.KeepMethod;

/**
 * Opens the menu of one activator of a furniture and handles its clicks.
 */
public class ActivatorMFFeatureEditorManager extends FeatureEditorManagerInterface<ActivatorMFFeature, ActivatorMFFeatureEditor> {

    private static ActivatorMFFeatureEditorManager instance;

    /**
     * The first call creates the instance, and later calls return that same object, so every
     * caller shares one manager.
     */
    public static ActivatorMFFeatureEditorManager getInstance() {
        if (instance == null) {
            instance = new ActivatorMFFeatureEditorManager();
        }
        return instance;
    }

    @Override
    @KeepMethod
    public ActivatorMFFeatureEditor buildEditor(ActivatorMFFeature parent) {
        return new ActivatorMFFeatureEditor(parent);
    }
}
