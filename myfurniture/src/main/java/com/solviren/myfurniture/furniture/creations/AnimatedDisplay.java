/*
 * Places a piece of furniture made by running the animated_java blueprint datapack functions as
 * console commands, and then tracks the ItemDisplay entities those functions spawn.
 * getTheCorrectedPlacementLocation picks the spawn point and rotation, either from the player's
 * ray trace or from the converted base location. place runs the summon command at that point,
 * rebuilds the rotated bounding boxes and records the UUIDs of the displays found exactly there.
 * remove, shake, getDisplay and save all work from that UUID list. tryBreak keeps recent click
 * timestamps to decide when a multi-click break completes.
 */
package com.solviren.myfurniture.furniture.creations;

import com.solviren.myfurniture.features.display.DisplayFeatures;
import com.solviren.myfurniture.features.display.boundingboxzones.boundingboxzone.BoundingBoxZoneFeature;
import com.solviren.myfurniture.furniture.Furniture;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlacedManager;
import com.solviren.myfurniture.furniture.placedfurniture.LocationConverter;
import com.solviren.myfurniture.furniture.placedfurniture.TargetResult;
import com.solviren.myfurniture.utils.NotCartesianParralelBoundingBox;
import com.solviren.score.SCore;
import com.solviren.score.SolvirenDev;
import com.solviren.score.features.types.ArrayFeature;
import com.solviren.score.utils.obfuscation.KeepMethod;
import lombok.Getter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.AxisAngle4f;
import org.joml.Vector3f;

/**
 * breakTentatives holds the millisecond timestamps of recent break clicks that did not break the
 * furniture; tryBreak prunes entries older than two seconds.
 */
public class AnimatedDisplay extends CreationAbstract {

    /*
    This fields are used to store data about the animated display
     */
    @Getter
    private List<Long> breakTentatives = new ArrayList<>();
    /**
     * Rebuilt from the configured zones by loadBoundingBoxes on every place call.
     */
    @Getter
    private List<NotCartesianParralelBoundingBox> boundingBoxes = new ArrayList<>();
    /**
     * Filled by place and never cleared here, so placing the same instance twice appends a second
     * set of UUIDs.
     */
    @Getter
    private List<UUID> displayUUIDList = new ArrayList<>();

    public AnimatedDisplay(Furniture config) {
        super(config);
    }

    /**
     * True only for the four horizontal faces; UP, DOWN and every other face return false.
     */
    public boolean isWallBlockFace(final BlockFace blockFace) {
        return blockFace == BlockFace.NORTH || blockFace == BlockFace.SOUTH || blockFace == BlockFace.EAST || blockFace == BlockFace.WEST;
    }

    @Override
    @KeepMethod
    public @Nullable Location getTheCorrectedPlacementLocation(final @Nullable Location base, final @Nullable Entity placer, final @Nullable BlockFace blockface) {
        boolean needToBeAligned = getConfig().getDisplayFeatures().getAligned().getValue();
        Location location = base;

        boolean positionFromRayTrace = false;

        // Ray-trace placement applies only to non-aligned furniture placed by a player who is not
        // sneaking; any other placer, or a missed trace, falls back to converting base.
        if (!needToBeAligned && placer != null) {
            if (placer instanceof Player player && !player.isSneaking()) {
                Vector hitPos = new Vector();
                // hitPos is read after this call, so the lookup (range 10) is expected to write
                // the hit point into it.
                Optional<TargetResult> targetOpt = FurniturePlacedManager.getInstance().getFurniturePlacedDisplayTargetByPlayer(player, 10, hitPos);
                if (targetOpt.isPresent()) {
                    location = new Location(player.getWorld(), hitPos.getX(), hitPos.getY(), hitPos.getZ()).add(0, 0.5, 0);
                    SolvirenDev.testMsg("Hit pos at: " + location, true);
                    positionFromRayTrace = true;
                } else {
                    // Fallback block trace of 5 blocks; if it returns null, location stays as base
                    // and positionFromRayTrace stays false.
                    final RayTraceResult rayTraceResult = player.rayTraceBlocks(5);

                    if (rayTraceResult != null) {
                        location = rayTraceResult.getHitPosition().toLocation(player.getWorld());
                        SolvirenDev.testMsg("Blockface: " + blockface, true);
                        if(blockface == BlockFace.UP) {
                            location = location.add(0, 0, 0);
                        } else {
                            Map<String, BoundingBoxZoneFeature> mp = getConfig().getDisplayFeatures().getBoundingBoxZoneGroupFeature().getBoundingBoxZones();
                            // Scans the z extent of every zone, in 1/16-block units. For example,
                            // zones spanning z -4 to 12 give zMin -4, zMax 12 and size 16.
                            double zMin = Double.MAX_VALUE;
                            double zMax = -Double.MAX_VALUE;
                            for (String key : mp.keySet()) {
                                BoundingBoxZoneFeature bbzf = mp.get(key);
                                double check = bbzf.getFrom().getArrayValueAtIndex(2);
                                if (check < zMin) zMin = check;
                                check = bbzf.getTo().getArrayValueAtIndex(2);
                                if (check > zMax) zMax = check;
                            }
                            SolvirenDev.testMsg("Z min: " + zMin + " Z max: " + zMax, true);
                            // DISTANCE BETWEEN Z MIN AND Z MAX
                            double size = zMax - zMin;
                            SolvirenDev.testMsg("Size: " + size, true);

                            // Convert size to block size 1 * 1 => 16 * 16
                            if (blockface != null) {
                                switch (blockface) {
                                    case NORTH:
                                        // With size 16 and zMin -4, NORTH shifts z by -16/16 +
                                        // (4+8)/16 = -0.25 blocks and SOUTH by +0.25. Faces not
                                        // listed get no offset.
                                        location = location.add(0, 0, -size / 16 + (-zMin + 8) / 16);
                                        break;
                                    case SOUTH:
                                        location = location.add(0, 0, size / 16 - (-zMin + 8) / 16);
                                        break;
                                    case EAST:
                                        location = location.add(size / 16 - (-zMin + 8) / 16, 0, 0);
                                        break;
                                    case WEST:
                                        location = location.add(-size / 16 + (-zMin + 8) / 16, 0, 0);
                                        break;
                                }
                            }
                        }
                        // Both hit branches set this so LocationConverter is skipped and the exact
                        // hit point is kept.
                        positionFromRayTrace = true;
                    }
                }
            }
        }

        // Reached with null only when base was null and no ray trace hit.
        if (location == null) return null;

        if (!positionFromRayTrace) {
            location = LocationConverter.convert(location, false, true);
        }
        // Yaw is copied from the placer before any version flip or snapping is applied.
        if (placer != null) location.setYaw(placer.getLocation().getYaw());

        // On 1.20.1+ pitch is forced to -90 and yaw turned 180 degrees, before the custom pitch is
        // added below.
        if (SCore.is1v20v1Plus()) {
            location.setPitch(-90);
            location.setYaw(location.getYaw() + 180);
        }

        location.setPitch(location.getPitch() + getConfig().getDisplayFeatures().getCustomPitch().getValue().orElse(0));
        // Snaps yaw to the nearest multiple of 90, e.g. 130/90 rounds to 1 giving 90, and -50/90
        // rounds to -1 giving -90. A null blockface also triggers snapping.
        if (needToBeAligned || blockface != BlockFace.UP) {
            location.setYaw(Math.round(location.getYaw() / 90) * 90);
        }

        location.setY(location.getY() + getConfig().getDisplayFeatures().getCustomY().getValue().orElse(0.0));
        return location;
    }

    @Override
    @KeepMethod
    public boolean canPlace(final @NotNull Location location) {
        return true;
    }

    @Override
    @KeepMethod
    public boolean place(final @NotNull Location location) {
        // Without a world entity this default command runs with the console's context and is not
        // positioned at location.
        String summonCommand = "function animated_java:blueprint/summon/default";

        World world = location.getWorld();
        if (world != null) {
            List<Entity> entities = world.getEntities();
            // The first entity in the world only supplies the execution context; positioned and
            // rotated override its position and rotation, so in effect only its dimension carries
            // over.
            if (entities.size() > 0) {
                Entity entity = entities.get(0);
                SolvirenDev.testMsg("entity: " + entity.getLocation(), true);
                summonCommand = "execute at " + entity.getUniqueId() + " run execute positioned " + location.getX() + " " + location.getY() + " " + location.getZ() + " run execute rotated " + location.getYaw() + " " + location.getPitch() + " run " + summonCommand;
            } else {
                SolvirenDev.testMsg("No entity in the world", true);

            }
        }
        ConsoleCommandSender console = Bukkit.getServer().getConsoleSender();
        Bukkit.dispatchCommand(console, summonCommand);

        // Boxes are built from the same location the summon used, so they line up with the spawned
        // model.
        loadBoundingBoxes(getConfig().getDisplayFeatures(), location);

        List<Entity> entities = location.getWorld().getEntities();
        for(Entity entity : entities) {
            // Only ItemDisplays at exactly distance 0 from location are tracked; displays the
            // function spawns at an offset are not recorded.
            if (entity instanceof ItemDisplay && entity.getLocation().distance(location) == 0) {
                displayUUIDList.add(entity.getUniqueId());
            }
        }
        return true;
    }

    @Override
    @KeepMethod
    public void afterPlacingModification(final @NotNull Location location) {

    }

    @Override
    @KeepMethod
    public void remove(final Location location) {
        // The location argument is ignored. Entities that cannot be found (unloaded or already
        // gone) are skipped, and the UUID list itself is kept.
        if(!displayUUIDList.isEmpty()) {
            for(UUID uuid : displayUUIDList) {
                Entity entity = Bukkit.getEntity(uuid);
                if(entity != null) {
                    entity.remove();
                }
            }
        }

    }


    /*
    Plays the crate_idle animation on every display entity
     */
    public void shake() {
        // Each tracked display that still exists gets its own command, with its UUID substituted
        // into the placeholder.
        if(!displayUUIDList.isEmpty()) {
            String command = "execute as {UUID} run function animated_java:blueprint/animations/crate_idle/play";

            for(UUID displayUUID : displayUUIDList) {
                Entity entity = Bukkit.getEntity(displayUUID);
                if(entity != null) {
                    String rCommand = command.replace("{UUID}", entity.getUniqueId().toString());

                    ConsoleCommandSender console = Bukkit.getServer().getConsoleSender();
                    Bukkit.dispatchCommand(console, rCommand);
                }
            }
        }
        else {
            SolvirenDev.testMsg("CANT SHAKE : Display UUID is null", true);
        }

    }

    /**
     * The angle goes to JOML's AxisAngle4f, which takes radians. Interpolation duration and delay
     * are set before the new transformation so the client animates the change rather than snapping
     * to it.
     */
    public void transformationLeft(org.bukkit.entity.Display entity, Vector axis, float angle, int duration, int delay) {
        entity.setInterpolationDuration(duration);
        entity.setInterpolationDelay(delay);
        Transformation transformation = entity.getTransformation();
        transformation.getLeftRotation().set(new AxisAngle4f(angle, (float) axis.getX(), (float) axis.getY(), (float) axis.getZ()));
        entity.setTransformation(transformation);
    }

    @Override
    public boolean load(Entity entity) {
        // Always reports failure, so nothing is restored from an entity here.
        return false;
    }

    public void loadBoundingBoxes(final DisplayFeatures displayFeatures, final Location location) {
        // Cleared first so repeated placements replace the boxes instead of accumulating them.
        boundingBoxes.clear();
        displayFeatures.getBoundingBoxZoneGroupFeature().getBoundingBoxZones().forEach((key, value) -> {
            // Mirrors the Bukkit yaw, e.g. yaw 0 becomes 180 and yaw 90 becomes 90, to match the
            // model's facing.
            double yaw = -location.getYaw() + 180;

            ArrayFeature<Double> from = value.getFrom();
            ArrayFeature<Double> to = value.getTo();
            // Zone corners are in pixels; dividing by 16 converts to blocks, e.g. 8 becomes 0.5.
            Vector3f fromLoc = new Vector3f((float) (from.getArrayValueAtIndex(0) / 16), (float) (from.getArrayValueAtIndex(1) / 16), (float) (from.getArrayValueAtIndex(2) / 16));
            Vector3f toLoc = new Vector3f((float) (to.getArrayValueAtIndex(0) / 16), (float) (to.getArrayValueAtIndex(1) / 16), (float) (to.getArrayValueAtIndex(2) / 16));

            NotCartesianParralelBoundingBox notCartesianParralelBoundingBox = new NotCartesianParralelBoundingBox(fromLoc, toLoc, value.getId());
            // Block coordinate plus correction equals the exact coordinate, so the final translate
            // moves the box to the precise location.
            double correctionX = location.getX() - location.getBlockX();
            double correctionZ = location.getZ() - location.getBlockZ();
            double correctionY = location.getY() - location.getBlockY();
            // The order translate, rotate, translate matters: shifting by -0.5 first makes the
            // rotation turn around the block centre (8, 8 in pixels) instead of a corner.
            notCartesianParralelBoundingBox.translate(-0.5f, 0, -0.5f);
            notCartesianParralelBoundingBox.rotateY((float) Math.toRadians(yaw));
            notCartesianParralelBoundingBox.translate(location.getBlockX() + correctionX, location.getBlockY() + correctionY, location.getBlockZ() + correctionZ);
            notCartesianParralelBoundingBox.debugAllPoints(location.getWorld());
            boundingBoxes.add(notCartesianParralelBoundingBox);
        });
    }

    @Override
    @KeepMethod
    public void save(ConfigurationSection config) {
        // CONVERT UUID TO STRING LIST
        List<String> displayUUIDList = new ArrayList<>();
        for(UUID displayUUID : this.displayUUIDList) {
            displayUUIDList.add(displayUUID.toString());
        }
        // UUIDs are stored as strings under blockEntityUUID, in list order.
        config.set("blockEntityUUID", displayUUIDList);
    }

    /**
     * Always returns an empty name.
     */
    @Override
    @KeepMethod
    public String getDisplayName() { return ""; }

    @Override
    public boolean tryBreak() {
        // Shakes on every click, including the one that breaks the furniture.
        shake();
        int clickToBreak = getConfig().getDisplayFeatures().getClickToBreak().getValue().get();
        // Values below 1 are clamped to 1, which breaks on the first click.
        if(clickToBreak < 1) clickToBreak = 1;
        if(clickToBreak == 1) {
            return true;
        }
        long time = System.currentTimeMillis();
        int click = 0;
        List<Long> toRemove = new ArrayList<>();
        // Counts clicks from the last 2000 ms and collects older ones for removal.
        for(int i = breakTentatives.size() - 1; i >= 0; i--) {
            if(time - breakTentatives.get(i) < 2000) {
                click++;
            }
            else {
                toRemove.add(breakTentatives.get(i));
            }
        }
        breakTentatives.removeAll(toRemove);

        // With clickToBreak 3, clicks at 0 and 500 ms are stored; a third click at 1000 ms counts
        // 2, and 2+1 >= 3 breaks. The breaking click itself is not stored.
        if (click + 1 >= clickToBreak) {
            return true;
        }
        breakTentatives.add(time);
        return false;
    }

    /**
     * Returns null when nothing is tracked. Otherwise it returns the displays that can still be
     * found, which may be an empty list, and casts each entity to ItemDisplay.
     */
    public List<ItemDisplay> getDisplay () {
        if(!displayUUIDList.isEmpty()) {
            List<ItemDisplay> displays = new ArrayList<>();
            for(UUID displayUUID : displayUUIDList) {
                Entity entity = Bukkit.getEntity(displayUUID);
                if(entity != null) {
                    displays.add((ItemDisplay) entity);
                }
            }
            return displays;
        }
        return null;
    }

}
