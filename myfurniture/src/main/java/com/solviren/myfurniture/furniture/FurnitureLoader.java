/*
 * Loads furniture configurations from the plugin's data folder into the shared FurnitureManager
 * and turns each configuration entry into a Furniture. load() first resets loop activators, both
 * object lists of the manager and the load counter, then reads the furniture folder. When that
 * folder is absent, it writes the default files and runs load() again. getObject is the per-entry
 * step: it builds a Furniture, lets it parse its configuration and prints any errors. A single
 * instance is created lazily by getInstance().
 */
package com.solviren.myfurniture.furniture;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.configs.api.PlaceholderAPI;
import com.solviren.score.events.loop.LoopManager;
import com.solviren.score.sobject.SObjectWithFileLoader;
import com.solviren.score.utils.logging.Utils;
import com.solviren.score.utils.obfuscation.KeepMethod;
import com.solviren.score.utils.strings.StringConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.configuration.file.FileConfiguration;

public class FurnitureLoader extends SObjectWithFileLoader<Furniture> {

    private static FurnitureLoader instance;

    public FurnitureLoader() {
        // Resolves the FurnitureManager singleton first, so the manager exists before any object
        // is loaded into it.
        super(MyFurniture.plugin, "/com/solviren/myfurniture/configs/furniture/", FurnitureManager.getInstance(), 300);
    }

    @KeepMethod
    @Override
    public void load() {

        LoopManager.getInstance().resetLoopActivators(MyFurniture.plugin);
        FurnitureManager.getInstance().setDefaultObjects(new ArrayList<>());
        // getPremiumPackObjectsName() returns an empty map here, so no premium pack names are
        // passed in.
        loadDefaultEncodedPremiumObjects(getPremiumPackObjectsName());
        FurnitureManager.getInstance().setLoadedObjects(new ArrayList<>());
        resetCpt();

        File itemsDirectory;
        if ((itemsDirectory = new File(MyFurniture.getPluginSt().getDataFolder() + "/furniture")).exists()) {
            // The flag passed is the negation of PlaceholderAPI.isLotOfWork(); writing the default
            // files below uses the same value.
            this.loadObjectsInFolder(itemsDirectory, PlaceholderAPI.isLotOfWork() ? false : true);
            Utils.sendConsoleMsg("&5MyFurniture &7Amount of Furniture configurations loaded: &e" + getCpt());
        } else {
            // No furniture folder yet: create the default files, then load them
            createDefaultObjectsFile(PlaceholderAPI.isLotOfWork() ? false : true);
            // Running load() again sends the new default files through the same reset and folder
            // read.
            load();
        }
    }

    @Override
    public Map<String, List<String>> getPremiumPackObjectsName() {
        Map<String, List<String>> defaultItems = new HashMap<>();

        // A new empty map is built on each call.
        return defaultItems;
    }

    @KeepMethod
    public void configVersionsConverter(File file) {
    }

    @KeepMethod
    @Override
    public Optional<Furniture> getObject(FileConfiguration itemConfig, String id, boolean showError, boolean isPremiumLoading, String path) {
        List<String> errors = new ArrayList<>();

        // The Furniture is created with its id and source path before the configuration is parsed
        // into it.
        Furniture item = new Furniture(id, path);

        errors.addAll(item.load(MyFurniture.plugin, itemConfig, isPremiumLoading));

        if (showError) {
            for (String s : errors) {
                Utils.sendConsoleMsg("&5MyFurniture " + StringConverter.coloredString(s));
            }
        }
        // item is never null here, so the Optional is always present, even when load reported
        // errors; errors only change the console output.
        return Optional.ofNullable(item);
    }

    private static final String EXAMPLE = "Example";

    public static FurnitureLoader getInstance() {
        if (instance == null) {
            instance = new FurnitureLoader();
        }
        return instance;
    }

}
