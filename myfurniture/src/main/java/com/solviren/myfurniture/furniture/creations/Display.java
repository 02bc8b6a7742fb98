/*
 * Represents one placed piece of furniture shown as an item display entity.
 * getTheCorrectedPlacementLocation picks the spot and facing, place spawns and styles the entity,
 * and load binds to an entity that already exists. Both place and load set displayUUID and rebuild
 * boundingBoxes from the entity location. remove, shake, getDisplay and save read displayUUID, and
 * spawnBoundingBoxFor reads boundingBoxes to draw them for one player. tryBreak keeps recent click
 * times in breakTentatives so that several quick clicks are needed to break the furniture.
 */
package com.solviren.myfurniture.furniture.creations;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.configs.GeneralConfig;
import com.solviren.myfurniture.features.display.DisplayFeatures;
import com.solviren.myfurniture.features.display.boundingboxzones.boundingboxzone.BoundingBoxZoneFeature;
import com.solviren.myfurniture.furniture.Furniture;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlacedManager;
import com.solviren.myfurniture.furniture.placedfurniture.LocationConverter;
import com.solviren.myfurniture.furniture.placedfurniture.TargetResult;
import com.solviren.myfurniture.utils.NotCartesianParralelBoundingBox;
import com.solviren.myfurniture.utils.ShulkerPacketUtilPacketEvent;
import com.solviren.score.SCore;
import com.solviren.score.SolvirenDev;
import com.solviren.score.features.types.ArrayFeature;
import com.solviren.score.utils.obfuscation.KeepMethod;
import com.solviren.score.utils.writer.NameSpaceKeyWriterReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.AxisAngle4f;
import org.joml.Vector3f;

public class Display extends CreationAbstract {

    /**
     * Times in milliseconds of earlier clicks that did not break the furniture. tryBreak drops
     * entries older than 2 seconds each time it counts them.
     */
    @Getter
    private List<Long> breakTentatives = new ArrayList<>();
    /**
     * World-space boxes, one per configured zone. They are empty until place or load calls
     * loadBoundingBoxes.
     */
    @Getter
    private List<NotCartesianParralelBoundingBox> boundingBoxes = new ArrayList<>();
    /**
     * Id of the spawned or loaded item display entity. It stays null until place or load runs, and
     * while null, remove and shake do nothing and save writes "no".
     */
    @Getter
    private UUID displayUUID;

    public Display(Furniture config) {
        super(config);
    }

    /**
     * Only the four horizontal faces count; UP, DOWN and any other face give false.
     */
    public boolean isWallBlockFace(BlockFace blockFace) {
        return blockFace == BlockFace.NORTH || blockFace == BlockFace.SOUTH || blockFace == BlockFace.EAST || blockFace == BlockFace.WEST;
    }

    /**
     * Computes where the display is placed.
     * If the placer doesn't sneak and the display is not aligned:
     * - if the player looks at a placed furniture, the hit position is used
     * - else the looked-at block position is used, raised by .5 on the up face,
     *   or shifted depending on the block face and the bounding box size (not for animated furniture)
     * The yaw is rounded to 90 degrees when aligned, sneaking or not placed on the up face.
     */
    @Override
    @KeepMethod
    public @Nullable Location getTheCorrectedPlacementLocation(@Nullable Location baseLoc, @Nullable Entity placer, @Nullable BlockFace blockface) {
        Location base = baseLoc;
        boolean placerSneak = placer instanceof Player && ((Player) placer).isSneaking();
        // Either the aligned setting or sneaking forces alignment, which skips all ray tracing
        // below and keeps baseLoc.
        boolean needToBeAligned = getConfig().getDisplayFeatures().getAligned().getValue() || placerSneak;
        boolean positionFromRayTrace = false;
        if(!needToBeAligned && placer instanceof Player) {
            Player player = (Player) placer;
            Vector hitPos = new Vector();
            // hitPos is read after this call only when a target is found, so the call is relied on
            // to write the hit point into it.
            Optional<TargetResult> targetOpt = FurniturePlacedManager.getInstance().getFurniturePlacedDisplayTargetByPlayer(player, 10, hitPos);
            if( targetOpt.isPresent()) {
                base = new Location(player.getWorld(), hitPos.getX(), hitPos.getY(), hitPos.getZ()).add(0,0.5,0);
                SolvirenDev.testMsg("Hit pos at: " + base, true);
                positionFromRayTrace = true;
            } else {
                // Fallback when no placed furniture is within 10 blocks. If no block is hit within
                // 5 blocks either, base stays baseLoc and positionFromRayTrace stays false.
                RayTraceResult rayTraceResult = player.rayTraceBlocks(5);
                if (rayTraceResult != null) {
                    base = rayTraceResult.getHitPosition().toLocation(placer.getWorld());
                    SolvirenDev.testMsg("Blockface: " + blockface, true);
                    // A furniture counts as animated when a .bbmodel file named after its id
                    // exists in the plugin's animations folder. Animated furniture keeps the raw
                    // hit position with no offset.
                    boolean isAnimatedFurniture = new File(MyFurniture.plugin.getDataFolder(), "animations" + File.separator + getConfig().getId() + ".bbmodel").exists();
                    if(!isAnimatedFurniture) {
                        if (blockface == BlockFace.UP) {
                            base = base.add(0, 0.5, 0);
                        } else {

                            Map<String, BoundingBoxZoneFeature> boundingBoxZones = getConfig().getDisplayFeatures().getBoundingBoxZoneGroupFeature().getBoundingBoxZones();
                            // Without zones the furniture counts as one full block deep (0 to 16).
                            double zMin = boundingBoxZones.isEmpty() ? 0 : Double.MAX_VALUE;
                            double zMax = boundingBoxZones.isEmpty() ? 16 : -Double.MAX_VALUE;
                            // Index 2 of each zone's from and to arrays is the z value, in
                            // sixteenths of a block. Only the smallest from and the largest to are
                            // kept.
                            for (String key : boundingBoxZones.keySet()) {

                                BoundingBoxZoneFeature bbzf = boundingBoxZones.get(key);
                                double check = bbzf.getFrom().getArrayValueAtIndex(2);
                                if (check < zMin) {
                                    zMin = check;
                                }
                                check = bbzf.getTo().getArrayValueAtIndex(2);
                                if (check > zMax) {
                                    zMax = check;
                                }
                            }
                            SolvirenDev.testMsg("Z min: " + zMin + " Z max: " + zMax, true);
                            // The depth of the furniture in model units, taken across all zones.
                            double size = zMax - zMin;
                            SolvirenDev.testMsg("Size: " + size, true);
                            if (blockface != null) {
                                switch (blockface) {
                                    // Worked example for a full-block zone, with zMin 0 and zMax
                                    // 16 so size is 16: NORTH adds -16/16 + 8/16 = -0.5 to z. With
                                    // zMin 4 and zMax 12, size is 8 and the shift is -0.5 + 0.25 =
                                    // -0.25. DOWN and other faces match no case and get no shift.
                                    case NORTH -> base = base.add(0, 0, (-1 * size / 16 + (-1 * zMin + 8) / 16));
                                    case SOUTH -> base = base.add(0, 0, (size / 16 - (-1 * zMin + 8) / 16));
                                    case EAST -> base = base.add(size / 16 - (-1 * zMin + 8) / 16, 0, 0);
                                    case WEST -> base = base.add(-1 * size / 16 + (-1 * zMin + 8) / 16, 0, 0);
                                }
                            }
                        }
                    }
                    positionFromRayTrace = true;
                }
            }
        }

        // Null is only possible when baseLoc was null and no ray trace replaced it.
        if(base == null) return null;

        // Only positions that did not come from a ray trace, such as an aligned or sneaking
        // placement, go through the converter.
        if(!positionFromRayTrace)  base = LocationConverter.convert(base, false, true);

        // Without a placer, the yaw from base is kept.
        if(placer != null) base.setYaw(placer.getLocation().getYaw());
        // On 1.20.1 and later the pitch is reset to -90 before the custom pitch is added, and the
        // yaw is turned half a turn, so a yaw of 30 becomes 210.
        if(SCore.is1v20v1Plus()) {
            base.setPitch(-90);
            base.setYaw(base.getYaw()+180);
        }
        base.setPitch(base.getPitch() + getConfig().getDisplayFeatures().getCustomPitch().getValue().orElse(0));

        // Math.round snaps the yaw to the nearest quarter turn. 210/90 = 2.33 gives 180, 225/90 =
        // 2.5 gives 270, and -45/90 = -0.5 gives 0.
        if(needToBeAligned || blockface != BlockFace.UP) base.setYaw(Math.round(base.getYaw() / 90) * 90);

        // The custom Y offset is added last, so it applies after conversion and every other shift.
        base.setY(base.getY() + getConfig().getDisplayFeatures().getCustomY().getValue().orElse(0.0));

        return base;
    }

    @Override
    @KeepMethod
    public boolean canPlace(@NotNull Location location) {
        // Placement is never refused here.
        return true;
    }

    @Override
    @KeepMethod
    public boolean place(@NotNull Location location) {
        DisplayFeatures displayFeatures = getConfig().getDisplayFeatures();
        ItemDisplay display = (ItemDisplay) location.getWorld().spawnEntity(location, EntityType.ITEM_DISPLAY);
        // On 1.21.4 and later the base material carries an item model key. Older versions use the
        // configured material with custom model data.
        ItemStack visualItem = new ItemStack(MyFurniture.BASE_MATERIAL);
        if(!SCore.is1v21v4Plus()) visualItem = new ItemStack(displayFeatures.getMaterial().getValue().orElse(MyFurniture.BASE_MATERIAL));
        ItemMeta meta = visualItem.getItemMeta();
        if(SCore.is1v21v4Plus()) {
            Optional<String> itemModelOpt= displayFeatures.getItemModel().getValue();
            itemModelOpt.ifPresent(s -> meta.setItemModel(NamespacedKey.fromString(s)));
        } else {
            Optional<Integer> customModelDataOpt = displayFeatures.getCustomModelData().getValue();
            customModelDataOpt.ifPresent(meta::setCustomModelData);
        }

        visualItem.setItemMeta(meta);
        display.setItemStack(visualItem);
        display.setItemDisplayTransform(GeneralConfig.getInstance().getDisplayDefaultTransform());

        // Boxes are built from the location argument, using its yaw, before the entity is
        // teleported below.
        loadBoundingBoxes(displayFeatures, location);

        if(displayFeatures.getGlow().getValue())  {
            display.setGlowing(true);
            // The glow colour is applied only when glow is enabled.
            if(displayFeatures.getGlowColor().getValue().isPresent()) display.setGlowColorOverride(Color.fromRGB(displayFeatures.getGlowColor().getValue().get()));
        }

        Transformation transformation = display.getTransformation();
        // The config scale multiplies the vector held in the transformation, which is then written
        // back. The default of 1.0 leaves it unchanged.
        transformation.getScale().mul(displayFeatures.getScale().getValue().orElse(1.0).floatValue());
        display.setTransformation(transformation);

        // between 0 and 15
        if(displayFeatures.getSkyLight().getValue().isPresent() || displayFeatures.getBlockLight().getValue().isPresent()) {
            // When only one light level is set, the other defaults to 7, and values above 15 are
            // lowered to 15. For example, block light 20 with no sky light gives Brightness(15,
            // 7).
            int blockLight = displayFeatures.getBlockLight().getValue().orElse(7);
            if(blockLight > 15) blockLight = 15;
            int skyLight = displayFeatures.getSkyLight().getValue().orElse(7);
            if(skyLight > 15) skyLight = 15;
            org.bukkit.entity.Display.Brightness brightness = new org.bukkit.entity.Display.Brightness(blockLight, skyLight);
            display.setBrightness(brightness);
        }
        // The view range defaults to 20 when not configured.
        display.setViewRange(displayFeatures.getViewRange().getValue().orElse(20.).floatValue());

        // Folia uses the async teleport variant; other servers teleport directly.
        if (SCore.isFolia()) display.teleportAsync(location);
        else display.teleport(location);

        // The id is stored only after the entity is fully set up, and place always reports
        // success.
        displayUUID = display.getUniqueId();
        setMainEntity(display);
        return true;
    }

    /**
     * Draws every box's border points for one player only, skipping any point closer than 0.35 to
     * a point already drawn. Each drawn point adds two ids to the list: the text display id first,
     * then the shulker id.
     */
    public List<Integer> spawnBoundingBoxFor(Player player) {
        List<Integer> ids = new ArrayList<>();
        Location location = player.getLocation();
        List<Location> borderPoints = new ArrayList<>();
        // Counts drawn markers, and is used only in the debug message.
        AtomicInteger i = new AtomicInteger();
        for (NotCartesianParralelBoundingBox notCartesianParralelBoundingBox : boundingBoxes) {
            List<Vector3f> allBorderPoints = notCartesianParralelBoundingBox.getAllBorderPoints();
            for (Vector3f point : allBorderPoints) {
                Location pointLoc = new Location(location.getWorld(), point.x(), point.y(), point.z());
                boolean canSummon = true;
                for (Location borderPoint : borderPoints) {
                    // For example, a point 0.3 from an already drawn one is skipped, while a point
                    // 0.4 away gets its own marker.
                    if (borderPoint.distance(pointLoc) < 0.35) {
                        canSummon = false;
                        break;
                    }
                }
                if (canSummon) {
                    ShulkerPacketUtilPacketEvent shulkerPacketUtils = new ShulkerPacketUtilPacketEvent();
                    int text = shulkerPacketUtils.sendClientTextDisplay(player, pointLoc);
                    ids.add(text);
                    int shulker = shulkerPacketUtils.sendClientShulker(player, pointLoc);
                    ids.add(shulker);
                    // Each marker is a shulker riding a text display, both existing only for this
                    // player; both ids are returned so the caller can remove them.
                    shulkerPacketUtils.mountShulker(player, shulker, text);
                    borderPoints.add(new Location(location.getWorld(), point.x(), point.y(), point.z()));
                    i.getAndIncrement();
                }
            }
        }
        SolvirenDev.testMsg("Amount of border points: " + i.get(), true);
        return ids;
    }

    /**
     * Nothing needs changing after placement.
     */
    @Override
    @KeepMethod
    public void afterPlacingModification(@NotNull Location location) {

    }

    @Override
    @KeepMethod
    public void remove(Location location) {
        // Without a known id, nothing is removed, including tagged bounding entities.
        if (displayUUID != null) {
            Entity entity = Bukkit.getEntity(displayUUID);
            if (entity != null) {
                entity.remove();
            }
            // Scans every entity in the world for an MF-BOUNDING tag equal to this display's id,
            // then removes each match together with its passengers.
            for(Entity ent : location.getWorld().getEntities()) {
                PersistentDataContainer persistentDataContainer = ent.getPersistentDataContainer();
                Optional<String> stringOpt = NameSpaceKeyWriterReader.readString(SCore.plugin, persistentDataContainer, "MF-BOUNDING");
                if(stringOpt.isEmpty()) continue;
                if(stringOpt.get().equals(displayUUID.toString())) {
                    ent.getPassengers().forEach(Entity::remove);
                    ent.remove();
                }
            }
        }
    }

    /**
     * Rocks the entity about the z axis by 0.136332 rad (about 7.8 degrees). It tilts one way over
     * 2 ticks, then the tasks queued with delays 2, 5 and 8 swing it the other way over 3 ticks,
     * back over 3, and level over 2.
     */
    public void shake() {
        if(displayUUID != null) {
            Entity entity = Bukkit.getEntity(displayUUID);
            if(entity != null) {
                org.bukkit.entity.Display display = (org.bukkit.entity.Display) entity;

                transformationLeft(display, new Vector(0, 0, 1), 0.136332f, 2, -1);
                BukkitRunnable runnable = new BukkitRunnable() {
                    @Override
                    public void run() {
                        transformationLeft(display, new Vector(0, 0, 1), -0.136332f, 3, -1);
                    }
                };
                SCore.schedulerHook.runEntityTask(runnable, null, display, 2);

                BukkitRunnable runnable2 = new BukkitRunnable() {
                    @Override
                    public void run() {
                        transformationLeft(display, new Vector(0, 0, 1), 0.136332f, 3, -1);
                    }
                };
                SCore.schedulerHook.runEntityTask(runnable2, null, display, 5);

                BukkitRunnable runnable3 = new BukkitRunnable() {
                    @Override
                    public void run() {
                        transformationLeft(display, new Vector(0, 0, 1), 0.0f, 2, -1);
                    }
                };
                SCore.schedulerHook.runEntityTask(runnable3, null, display, 8);
            }
        }
    }

    /**
     * Replaces the left rotation with an absolute axis-angle value rather than adding to it, so
     * repeated calls set the tilt instead of piling it up. The interpolation settings are set
     * first so the client animates toward the new rotation over duration ticks.
     */
    public void transformationLeft(org.bukkit.entity.Display entity, Vector axis, float angle, int duration, int delay) {
        entity.setInterpolationDuration(duration);
        entity.setInterpolationDelay(delay);
        Transformation transformation = entity.getTransformation();
        transformation.getLeftRotation().set(new AxisAngle4f(angle, (float) axis.getX(), (float) axis.getY(), (float) axis.getZ()));
        entity.setTransformation(transformation);
    }

    @Override
    @KeepMethod
    public boolean load(Entity entity) {
        // Binds to an existing entity and rebuilds the boxes from its location, without changing
        // the entity's look.
        displayUUID = entity.getUniqueId();
        DisplayFeatures displayFeatures = getConfig().getDisplayFeatures();
        loadBoundingBoxes(displayFeatures, entity.getLocation());

        return true;
    }

    public void loadBoundingBoxes(DisplayFeatures displayFeatures, Location location) {
        // Clearing first stops boxes from doubling when place or load runs again on the same
        // object.
        boundingBoxes.clear();
        displayFeatures.getBoundingBoxZoneGroupFeature().getBoundingBoxZones().forEach((key, value) -> {
            // The rotation angle in degrees is 180 minus the entity yaw, so yaw 0 turns the box
            // half a turn and yaw 90 turns it a quarter turn.
            double yaw = -location.getYaw() + 180.0f;

            ArrayFeature<Double> from = value.getFrom();
            ArrayFeature<Double> to = value.getTo();
            // Zone corners are stored in sixteenths of a block, so from (0,0,0) and to (16,16,16)
            // become (0,0,0) and (1,1,1).
            Vector3f fromLoc = new Vector3f((float) (from.getArrayValueAtIndex(0)/16), (float) (from.getArrayValueAtIndex(1)/16), (float) (from.getArrayValueAtIndex(2)/16));
            Vector3f toLoc = new Vector3f((float) (to.getArrayValueAtIndex(0)/16), (float) (to.getArrayValueAtIndex(1)/16), (float) (to.getArrayValueAtIndex(2)/16));

            NotCartesianParralelBoundingBox notCartesianParralelBoundingBox = new NotCartesianParralelBoundingBox(fromLoc, toLoc, value.getId());

            // Block coordinate plus this fraction gives back the exact location coordinate on each
            // axis, so the final translate moves by the plain location.
            double correctionX = location.getX() - location.getBlockX();
            double correctionZ = location.getZ() - location.getBlockZ();
            double correctionY = location.getY() - location.getBlockY();

            // Moving by -0.5 first puts the zone centre at the origin, so the rotation turns the
            // box about its own centre. The unit cube from above spans -0.5 to 0.5 before it is
            // rotated and moved onto the location.
            notCartesianParralelBoundingBox.translate(-0.5f, -0.5f, -0.5f);
            notCartesianParralelBoundingBox.rotateY((float) Math.toRadians(yaw));
            notCartesianParralelBoundingBox.translate(location.getBlockX() + correctionX, location.getBlockY() + correctionY, location.getBlockZ() + correctionZ);

            boundingBoxes.add(notCartesianParralelBoundingBox);
        });
    }

    @Override
    @KeepMethod
    public void save(ConfigurationSection config) {
        if (displayUUID == null) {
            // "no" marks a creation that was never placed or loaded.
            config.set("blockEntityUUID", "no");
        } else {
            config.set("blockEntityUUID", displayUUID.toString());
        }
    }

    @Override
    @KeepMethod
    public String getDisplayName() {
        // This creation type gives an empty display name.
        return "";
    }

    @Override
    public boolean tryBreak() {

        // Every click shakes the display, whether or not it breaks it.
        shake();
        int clickToBreak = getConfig().getDisplayFeatures().getClickToBreak().getValue().get();
        // Values below 1 are raised to 1, and 1 breaks on the first click without recording
        // anything.
        if (clickToBreak < 1) {
            clickToBreak = 1;
        }
        if (clickToBreak == 1) return true;
        long time = System.currentTimeMillis();
        int click = 0;
        List<Long> toRemove = new ArrayList<>();
        // Only clicks within the last 2000 ms count, and older ones are dropped from the list.
        for (int i = breakTentatives.size() - 1; i >= 0; i--) {
            if (time - breakTentatives.get(i) < 2000) { // 2000 ms = 2s
                click++;
            } else {
                toRemove.add(breakTentatives.get(i));
            }
        }
        breakTentatives.removeAll(toRemove);

        // The current click counts too. With clickToBreak 3, the first click sees 0+1 and the
        // second 1+1, so both are recorded and return false. The third within 2 seconds sees 2+1
        // and returns true without being recorded.
        if (click + 1 >= clickToBreak) {
            return true;
        }
        breakTentatives.add(time);
        return false;
    }

    /**
     * Returns null when no id is set or no entity with that id is found. Otherwise it casts the
     * entity to an item display.
     */
    public ItemDisplay getDisplay() {
        if(displayUUID != null) {
            Entity entity = Bukkit.getEntity(displayUUID);
            if (entity != null) {
                return (ItemDisplay) entity;
            }
        }
        return null;
    }
}
