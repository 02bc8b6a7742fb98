// Stand-in for the maker's core library: the list menu of objects that have no file (they can be viewed, edited and given, not created or deleted).
package com.solviren.score.sobject.menu;

import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.sobject.SObject;
import com.solviren.score.sobject.SObjectManager;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.strings.StringConverter;

import java.util.Optional;

import org.bukkit.entity.Player;

public class SObjectsNoFileEditor<T extends SObject> extends SObjectsEditorAbstract<T> {

    public SObjectsNoFileEditor(SPlugin sPlugin, FeatureSettingsInterface settings, SObjectManager<T> manager) {
        super(sPlugin, settings, manager);
        // Without files there is nothing to create, delete, browse or install.
        setNewButton(false);
        setDeleteButton(false);
        setPathButton(false);
        setDefaultObjectsButton(false);
        initSettings();
        load();
    }

    @Override
    protected Optional<T> createNewObject(Player player) {
        player.sendMessage(StringConverter.coloredString(getSPlugin().getNameDesign() + " &cA " + getSPlugin().getObjectName() + " without file cannot be created here"));
        return Optional.empty();
    }

    @Override
    protected boolean deleteObject(T object) {
        return false;
    }
}
