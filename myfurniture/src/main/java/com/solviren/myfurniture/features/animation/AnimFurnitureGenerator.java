package com.solviren.myfurniture.features.animation;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.features.display.DisplayFeatures;
import com.solviren.myfurniture.features.display.boundingboxzones.group.BoundingBoxZoneGroupFeature;
import com.solviren.myfurniture.furniture.Furniture;
import com.solviren.myfurniture.furniture.FurnitureLoader;
import com.solviren.myfurniture.furniture.FurnitureManager;
import com.solviren.myfurniture.texturesloader.ModelFile;
import com.solviren.myfurniture.texturesloader.TexturesPackLoader;
import com.solviren.score.api.executableitems.ExecutableItemsAPI;
import com.solviren.score.api.executableitems.config.ExecutableItemInterface;
import com.solviren.score.usedapi.Dependency;
import com.solviren.score.utils.logging.Utils;

import java.io.File;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * Writes and loads the furniture definition of an animated model (.bbmodel): the furniture shows
 * the model's combined "full" item model that BBModelAutoGenerator writes under the myfurniture
 * namespace, and its bounding boxes come from that model's cubes.
 */
public class AnimFurnitureGenerator {

    /**
     * Generated files live in their own subfolder of furniture/, apart from the other furniture
     * files.
     */
    public static final String FOLDER = "__furniture_from_animations__";

    private AnimFurnitureGenerator() {
    }

    /**
     * Creates (or updates, keeping its other settings) the furniture with the id modelName, saves
     * it to furniture/__furniture_from_animations__/modelName.yml and makes it a loaded furniture.
     * Returns null when the model has no usable name, the file can't be saved or the limit of
     * loaded furniture is reached.
     */
    public static @Nullable Furniture generate(BBModelParser parser, String modelName) {
        if (modelName == null || modelName.isEmpty()) return null;

        File folder = new File(MyFurniture.plugin.getDataFolder(), "furniture" + File.separator + FOLDER);
        if (!folder.exists()) folder.mkdirs();
        // Example: model chair gives furniture/__furniture_from_animations__/chair.yml in the
        // plugin's data folder. This path is only used for a new furniture.
        String path = folder.getPath() + File.separator + modelName + ".yml";

        // An existing furniture with this id is updated in place and keeps its own path and
        // settings.
        Optional<Furniture> furnitureOptional = FurnitureManager.getInstance().getFurniture(modelName);
        Furniture furniture = furnitureOptional.orElseGet(() -> new Furniture(modelName, path));
        DisplayFeatures displayFeatures = furniture.getDisplayFeatures();

        // Like the furniture made from a pack's models, a new one needs 3 clicks to break.
        if (furnitureOptional.isEmpty()) displayFeatures.getClickToBreak().setValue(Optional.of(3));

        // Set on every run, so the item model follows whichever generated files exist now.
        displayFeatures.getItemModel().setValue(Optional.of(itemModelOf(parser, modelName)));

        File fullModel = new File(TexturesPackLoader.assetsFolder, "myfurniture" + File.separator + "models" + File.separator + modelName + File.separator + "full.json");
        // When full.json is absent, for example when every bone starts hidden, the current
        // bounding boxes are kept as they are.
        if (fullModel.isFile()) {
            BoundingBoxZoneGroupFeature group = displayFeatures.getBoundingBoxZoneGroupFeature();
            // Cleared before refilling, so a regenerated model doesn't add its boxes to the old
            // ones.
            group.getBoundingBoxZones().clear();
            try {
                new ModelFile(fullModel).fillBoundingBoxZoneGroupFeature(group);
            } catch (RuntimeException e) {
                Utils.sendConsoleMsg(MyFurniture.plugin, "&cNo bounding box for the animated furniture " + modelName + ": " + e.getMessage());
            }
        }

        // Without ExecutableItems the furniture is saved with no linked item.
        if (Dependency.EXECUTABLE_ITEMS.isEnabled()) {
            // Registered under the model name in the MyFurniture/ folder. Usage -1 is unlimited,
            // as in /mf set usage.
            ExecutableItemInterface ei = ExecutableItemsAPI.registerNewExecutableItemObject(furniture.buildItem(1, Optional.empty(), true), modelName, "MyFurniture/");
            ei.setUsage(-1);
            furniture.getEi().setValue(Optional.of(modelName));
        }

        try {
            // Saved after all the settings above, so the file holds them when it is loaded.
            furniture.save();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.sendConsoleMsg(MyFurniture.plugin, "&cError while saving the animated furniture: " + modelName + " (path: " + path + ")");
            return null;
        }
        // A new furniture loads from its file as the furniture files do, so the loader's limit holds.
        if (furnitureOptional.isEmpty()) furniture = FurnitureLoader.getInstance().loadObjectByFile(path, true).orElse(null);
        // Null here means the loader gave back no furniture for the new file.
        if (furniture == null) return null;
        Utils.sendConsoleMsg(MyFurniture.plugin, "&7Animated furniture &e" + modelName + " &7ready (" + parser.getBones().size() + " bones, " + parser.getAnimations().size() + " animations)");
        return furniture;
    }

    /**
     * The "full" item model when its item definition was generated, otherwise the first bone that
     * has one (a model whose every bone starts hidden has no full model).
     */
    private static String itemModelOf(BBModelParser parser, String modelName) {
        // The id names an item definition, so its file under items/, not models/, decides which
        // one is used.
        File itemDir = new File(TexturesPackLoader.assetsFolder, "myfurniture" + File.separator + "items" + File.separator + modelName);
        if (new File(itemDir, "full.json").isFile()) return "myfurniture:" + modelName + "/full";
        for (BBModelBone bone : parser.getBones().values()) {
            if (bone.getName().equalsIgnoreCase("hitbox") || bone.getElementUuids().isEmpty()) continue;
            // Same name rule as BBModelAutoGenerator, so this matches the file name written there.
            String boneName = bone.getName().toLowerCase().replaceAll("[^a-z0-9_]", "_");
            if (new File(itemDir, boneName + ".json").isFile()) return "myfurniture:" + modelName + "/" + boneName;
        }
        // With no item file at all, the full id is still set.
        return "myfurniture:" + modelName + "/full";
    }
}
