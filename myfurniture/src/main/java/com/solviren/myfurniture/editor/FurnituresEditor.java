/*
 * Editor menu for furniture definitions kept in files. The super call passes the plugin, the
 * FURNITURE feature settings, the "/furniture" folder, the furniture manager and the furniture
 * loader. The dontShowDirectory option is then turned off. initSettings leaves every base-class
 * option as it is.
 */
package com.solviren.myfurniture.editor;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.furniture.Furniture;
import com.solviren.myfurniture.furniture.FurnitureLoader;
import com.solviren.myfurniture.furniture.FurnitureManager;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.sobject.menu.SObjectsWithFileEditor;
import com.solviren.score.utils.obfuscation.KeepMethod;

public class FurnituresEditor extends SObjectsWithFileEditor<Furniture> {

    public FurnituresEditor() {
        super(MyFurniture.plugin, FeatureSettingsSCore.FURNITURE,"/furniture", FurnitureManager.getInstance(), FurnitureLoader.getInstance());
        setDontShowDirectory(false);
    }

    @KeepMethod
    public void initSettings() {

    }
}
