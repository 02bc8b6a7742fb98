/*
 * Builds a six-row menu for one placed furniture piece, with a teleport button and a back button,
 * and returns that piece as the editor's parent.
 */
package com.solviren.myfurniture.furniture.placedfurniture.editor;

import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;
import com.solviren.score.features.editor.FeatureEditorInterface;
import com.solviren.score.menu.GUI;
import com.solviren.score.utils.obfuscation.KeepMethod;

public class FurniturePlacedEditor extends FeatureEditorInterface<FurniturePlaced> {
    private FurniturePlaced furniturePlaced;

    public FurniturePlacedEditor(FurniturePlaced furniturePlaced) {
        // 6 * 9 gives 54 slots in six rows of nine, so slot 45 used below is the first slot of the
        // last row.
        super("&lFurniture Placed Editor", 6 * 9);
        this.furniturePlaced = furniturePlaced;
        load();
    }

    @KeepMethod
    public void load() {
        clearAndSetBackground();

        createItem(GREEN, 1, 0, "&6&l\u2726 &eTeleport", false, false);

        createItem(RED, 1, 45, GUI.BACK, false, false);
    }

    @Override
    @KeepMethod
    public FurniturePlaced getParent() {
        return furniturePlaced;
    }
}
