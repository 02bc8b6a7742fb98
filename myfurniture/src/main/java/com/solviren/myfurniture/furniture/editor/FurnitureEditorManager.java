package com.solviren.myfurniture.furniture.editor;

import com.solviren.myfurniture.furniture.Furniture;
import com.solviren.score.features.editor.FeatureEditorManagerInterface;
import com.solviren.score.utils.obfuscation.KeepMethod;

/**
 * Opens the menu of one furniture definition ({@code /mf edit <id>}) and handles its clicks.
 */
public class FurnitureEditorManager extends FeatureEditorManagerInterface<Furniture, FurnitureEditor> {

    private static FurnitureEditorManager instance;

    /**
     * The instance is created on the first call and reused by every later call.
     */
    public static FurnitureEditorManager getInstance() {
        if (instance == null) {
            instance = new FurnitureEditorManager();
        }
        return instance;
    }

    @Override
    @KeepMethod
    public FurnitureEditor buildEditor(Furniture parent) {
        // Each call builds a fresh editor, and its constructor already fills every slot.
        return new FurnitureEditor(parent);
    }
}
