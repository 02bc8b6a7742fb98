package com.solviren.myfurniture.features.animation;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.configs.GeneralConfig;
import com.solviren.score.utils.logging.Utils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Spawns ItemDisplay entities for each bone of a parsed BlockBench model
 * and creates an AnimationInstance to drive their keyframe animations.
 *
 * Each bone becomes one ItemDisplay at the furniture's location.
 */
public class BBModelSpawner {

    /**
     * Spawn bone entities and start the selected animation.
     * If a bbmodel file is provided, the auto-generator is run on it first.
     * May return {@code null} if no bone entity was spawned or no animation matches the index.
     */
    public static AnimationInstance spawnAndAnimate(BBModelParser parser, Location location,
                                                     int animationIndex, String namespace,
                                                     File bbmodelFile) {
        if (bbmodelFile != null) {
            // Runs before any entity spawns, so the generator sees the parsed model first.
            BBModelAutoGenerator.generate(bbmodelFile, parser);
        }
        // Model and bone names are lowercased and every character outside a-z, 0-9 and _ becomes
        // _, so "My Chair" gives "my_chair", keeping the item model key valid.
        String modelName = parser.getModelName().toLowerCase().replaceAll("[^a-z0-9_]", "_");
        float[] globalCenter = computeGlobalCenter(parser);

        // Spawn one ItemDisplay per bone
        Map<String, ItemDisplay> boneEntities = new LinkedHashMap<>();

        for (BBModelBone bone : parser.getBones().values()) {
            // Skip the hitbox bone and bones without elements (empty group containers)
            if (bone.getName().equalsIgnoreCase("hitbox") || bone.getElementUuids().isEmpty()) {
                continue;
            }
            
            ItemDisplay display = spawnBoneEntity(bone, location, modelName, globalCenter);
            if (display != null) {
                boneEntities.put(bone.getUuid(), display);
            }
        }

        if (boneEntities.isEmpty()) {
            // Null here means nothing was spawned and nothing registered.
            return null;
        }

        // Create and register animation instance
        if (!parser.getAnimations().isEmpty() && animationIndex >= 0 && animationIndex < parser.getAnimations().size()) {
            BBModelAnimation animation = parser.getAnimations().get(animationIndex);
            // The location's pitch and yaw are captured once; turning the location later does not
            // affect the instance.
            AnimationInstance instance = new AnimationInstance(animation, boneEntities, parser.getBones(), globalCenter, location.getPitch(), location.getYaw());

            // Register with global manager
            UUID instanceId = UUID.randomUUID();
            // The random id is not returned, so callers cannot unregister by id; the instance ends
            // when it reports itself inactive.
            FurnitureAnimationManager.getInstance().register(instanceId, instance);

            return instance;
        }

        // Entities already spawned stay in the world when no animation matches the index (a static
        // model), since nothing tracks them.
        return null;
    }

    /**
     * Spawn a single ItemDisplay for a bone.
     */
    private static ItemDisplay spawnBoneEntity(BBModelBone bone, Location baseLocation, String modelName,
                                                float[] globalCenter) {
        ItemDisplay display = (ItemDisplay) baseLocation.getWorld()
                .spawnEntity(baseLocation, EntityType.ITEM_DISPLAY);

        // Set item model: myfurniture:{modelName}/{boneName}
        String boneName = bone.getName().toLowerCase().replaceAll("[^a-z0-9_]", "_");
        String itemModelKey = "myfurniture:" + modelName + "/" + boneName;

        ItemStack item = new ItemStack(MyFurniture.BASE_MATERIAL);
        ItemMeta meta = item.getItemMeta();
        try {
            meta.setItemModel(NamespacedKey.fromString(itemModelKey));
        } catch (Exception e) {
            Utils.sendConsoleMsg(MyFurniture.plugin,
                "&c[Animation] Failed to set item model: " + itemModelKey + " — " + e.getMessage());
        }
        item.setItemMeta(meta);
        display.setItemStack(item);

        // Base transform: identity.
        Transformation transform = new Transformation(
                new Vector3f(0, 0, 0),
                new Quaternionf(),
                new Vector3f(1.0f, 1.0f, 1.0f),
                new Quaternionf()
        );
        display.setTransformation(transform);

        // Use the configured default display transform
        display.setItemDisplayTransform(GeneralConfig.getInstance().getDisplayDefaultTransform());
        
        // Increase view range so models are visible at a distance
        display.setViewRange(64.0f);

        // Teleport to the base location
        display.teleport(baseLocation);

        return display;
    }

    /**
     * Compute the global center of the bbmodel in pixel space.
     * Excludes elements parented to a bone named "hitbox".
     */
    static float[] computeGlobalCenter(BBModelParser parser) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, minZ = Float.MAX_VALUE;
        // Starts at the extremes so the first element sets both bounds.
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;

        for (BBModelElement elem : parser.getElements().values()) {
            // Skip elements parented to the hitbox bone
            BBModelBone parentBone = parser.getBones().get(elem.getParentBoneUuid());
            // Elements whose parent uuid matches no bone are counted as well.
            if (parentBone != null && parentBone.getName().equalsIgnoreCase("hitbox")) continue;
            minX = Math.min(minX, Math.min(elem.getFrom()[0], elem.getTo()[0]));
            minY = Math.min(minY, Math.min(elem.getFrom()[1], elem.getTo()[1]));
            minZ = Math.min(minZ, Math.min(elem.getFrom()[2], elem.getTo()[2]));
            maxX = Math.max(maxX, Math.max(elem.getFrom()[0], elem.getTo()[0]));
            maxY = Math.max(maxY, Math.max(elem.getFrom()[1], elem.getTo()[1]));
            maxZ = Math.max(maxZ, Math.max(elem.getFrom()[2], elem.getTo()[2]));
        }

        // With no counted elements the bounds are never updated, and the sum of MAX_VALUE and
        // -MAX_VALUE gives a center of 0,0,0. With one cube from 0,0,0 to 16,8,16 the center is
        // 8,4,8.
        return new float[]{(minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2};
    }

}
