/*
 * Editor menu for placed furniture, which has no file of its own and is served by
 * FurniturePlacedManager. initSettings turns off the new, delete, path, give and default-objects
 * buttons. The menu therefore lists placed furniture but offers none of those actions.
 */
package com.solviren.myfurniture.editor;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlacedManager;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.sobject.menu.SObjectsNoFileEditor;
import com.solviren.score.utils.obfuscation.KeepMethod;

public class FurnituresPlacedEditor extends SObjectsNoFileEditor<FurniturePlaced> {

    public FurnituresPlacedEditor() {
        super(MyFurniture.plugin, FeatureSettingsSCore.FURNITUREPLACED, FurniturePlacedManager.getInstance());
    }

    @KeepMethod
    public void initSettings() {
        setNewButton(false);
        setDeleteButton(false);
        setPathButton(false);
        setGiveButton(false);
        setDefaultObjectsButton(false);
    }
}
