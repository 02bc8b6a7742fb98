/*
 * Keeps an in-memory index of placed furniture, keyed by each furniture's main entity, and answers
 * lookups against it by block, id, entity, owner or distance. The index is filled by caching
 * entities, either one at a time or from every resolvable world, and emptied by uncaching them.
 * Targeting first gathers the furniture near a point. It then ray traces the bounding boxes of
 * each Display or AnimatedDisplay creation, keeps the nearest hit per furniture within its
 * interaction range, and returns the closest overall. It also copies that hit point into the
 * caller's vector. Placeholder requests read a named variable from the furniture in a given block.
 */
package com.solviren.myfurniture.furniture.placedfurniture;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.furniture.Furniture;
import com.solviren.myfurniture.furniture.creations.AnimatedDisplay;
import com.solviren.myfurniture.furniture.creations.CreationAbstract;
import com.solviren.myfurniture.furniture.creations.Display;
import com.solviren.myfurniture.utils.NotCartesianParralelBoundingBox;
import com.solviren.score.SolvirenDev;
import com.solviren.score.sobject.SObjectManager;
import com.solviren.score.usedapi.AllWorldManager;
import com.solviren.score.utils.obfuscation.KeepMethod;
import com.solviren.score.utils.placeholders.StringPlaceholder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;
import org.joml.Vector3f;

public class FurniturePlacedManager extends SObjectManager<FurniturePlaced> {

    /**
     * Only addFurniturePlaced also registers the furniture in the inherited loaded-object list;
     * cacheFurniturePlaced fills this map alone.
     */
    private Map<Entity, FurniturePlaced> furniturePlaced;

    /**
     * Created lazily by getInstance.
     */
    private static FurniturePlacedManager instance;

    public FurniturePlacedManager() {
        super(MyFurniture.plugin, "FurniturePlaced");
        this.furniturePlaced = new HashMap<>();
    }

    /**
     * Both structures are keyed on the same main entity, so removeFurniturePlaced undoes exactly
     * what this adds.
     */
    public void addFurniturePlaced(FurniturePlaced furniturePlaced) {
        this.furniturePlaced.put(furniturePlaced.getMainEntity(), furniturePlaced);
        this.getLoadedObjects().add(furniturePlaced);
    }

    public void removeFurniturePlaced(FurniturePlaced furniturePlaced) {
        this.getLoadedObjects().remove(furniturePlaced);
        this.furniturePlaced.remove(furniturePlaced.getMainEntity());
    }

    /**
     * Returns empty for anything that is not a furniture variable request, so other placeholder
     * handlers can answer. Braces are turned into percent signs and resolved for the player first,
     * so coordinates or names may themselves be placeholders.
     */
    public Optional<String> onRequestPlaceholder(OfflinePlayer player, String params) {
        if(params.contains("{") && params.contains("}")) {
            params = params.replace("{", "%").replace("}", "%");
            params = StringPlaceholder.replacePlaceholderOfPAPI(params, player.getUniqueId());
        }

        if(params.startsWith("variables_furniture:")) {
            // variables_furniture:12,45,35,world_variable:varr

            String config = params.substring("variables_furniture:".length());
            // For the example format, split[0] is "12,45,35,world" and split[1] is "varr".
            String[] split = config.split("_variable:");
            String[] location = split[0].split(",");

            // The fourth comma field is the world name.
            Optional<World> world = AllWorldManager.getWorld(location[3]);
            if(!world.isPresent()) return Optional.of("Invalid world");

            double x = Double.parseDouble(location[0]);
            double y = Double.parseDouble(location[1]);
            double z = Double.parseDouble(location[2]);

            // Each coordinate is snapped to its block centre, for example 12.7 becomes 12.5 and
            // -0.3 becomes -0.5.
            x = Math.floor(x) + 0.5;
            y = Math.floor(y) + 0.5;
            z = Math.floor(z) + 0.5;

            SolvirenDev.testMsg("onRequestPlaceholder >>"+world.get().getName()+" "+x+" "+y+" "+z, true);

            Location loc = new Location(world.get(), x, y, z);

            Optional<FurniturePlaced> placedOpt = getFurniturePlaced(loc);

            if(!placedOpt.isPresent()) return Optional.of("No Furniture found");

            FurniturePlaced placed = placedOpt.get();

            Map<String, String> variables = placed.getInternalData().getVariables();
            // Variable names match case-insensitively, and the first matching entry is returned.
            for (Map.Entry<String, String> entry : variables.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(split[1])) {
                    return Optional.of(entry.getValue());
                }
            }
            // Failures return a message as the placeholder text instead of empty, so the request
            // counts as handled.
            return Optional.of("No variable found");
        }
        return Optional.empty();
    }

    /**
     * The map is keyed by Entity, so the furniture are scanned for one placed in the same block.
     */
    public Optional<FurniturePlaced> getFurniturePlaced(Location location) {
        // The query and every stored location go through the same conversion with the same flags,
        // so equality compares like with like. The first match in map iteration order wins.
        Location block = LocationConverter.convert(location, false, false);
        return furniturePlaced.values().stream().filter(fp -> LocationConverter.convert(fp.getLocation(), false, false).equals(block)).findFirst();
    }

    /**
     * Linear scan; the first furniture with an equal id is returned.
     */
    public Optional<FurniturePlaced> getFurniturePlaced(String id) {
        for(FurniturePlaced furniturePlaced : furniturePlaced.values()) {
            if(furniturePlaced.getId().equals(id)) return Optional.of(furniturePlaced);
        }
        return Optional.empty();
    }

    /**
     * Only main entities are keys, so any other entity of a furniture finds nothing.
     */
    public Optional<FurniturePlaced> getFurniturePlaced(Entity byDisplay) {
        if(furniturePlaced.containsKey(byDisplay)) return Optional.ofNullable(furniturePlaced.get(byDisplay));
        return Optional.empty();
    }

    /**
     * @param location : the location of the player's eye
     * @param direction : the direction of the player's look
     * @param editY : the shift of Y from the eye
     * @param maxSearchDistance : the max distance to search from the player
     */
    public Optional<TargetResult> getFurniturePlacedDisplayRaytracePlayerLocation(Player player, Location location, Vector direction, double editY, double maxSearchDistance, Vector hitPosition) {
        // Location.add changes the passed location itself. Candidates are still taken around the
        // player's position, not the shifted eye.
        return getFurniturePlacedDisplayTargetByLocation(location.add(0, editY, 0), direction, getFurniturePlacedNear(player.getLocation(), maxSearchDistance), hitPosition);
    }

    public Optional<TargetResult> getFurniturePlacedDisplayTargetByPlayer(Player player, double maxSearchDistance, Vector hitPosition) {
        Location loc = player.getEyeLocation();
        // getDirection is a unit vector, so the traced direction has length 5. Candidates are
        // those within maxSearchDistance of the player's position.
        return getFurniturePlacedDisplayTargetByLocation(loc, loc.getDirection().clone().multiply(5), getFurniturePlacedNear(player.getLocation(), maxSearchDistance), hitPosition);
    }

    /**
     * Uses a 25-block search, and the hit point goes into a throwaway vector.
     */
    public Optional<TargetResult> getFurniturePlacedDisplayTargetByPlayer(Player player) {
        Location loc = player.getEyeLocation();
        return getFurniturePlacedDisplayTargetByLocation(loc, loc.getDirection().clone().multiply(5), getFurniturePlacedNear(player.getLocation(), 25), new Vector());
    }

    /**
     * Returns the whitelisted furniture hit nearest along the ray, within its own interaction
     * range. The hit point is copied into hitPosition; when nothing is hit, hitPosition is left
     * untouched.
     */
    public Optional<TargetResult> getFurniturePlacedDisplayTargetByLocation(Location location, Vector dir, Collection<FurniturePlaced> whitelist, Vector hitPosition){
        Vector baseVec =  location.toVector();
        Vector3f baseVec3f =  baseVec.toVector3f();
        Vector3f direction = dir.toVector3f();

        // The three maps, keyed by furniture, are always written together: shortest hit distance,
        // that hit's point, and the id of the box hit.
        Map<FurniturePlaced, Double> possibleElements = new HashMap<>();
        Map<FurniturePlaced, String> boundingBoxesId = new HashMap<>();
        Map<FurniturePlaced, Vector> hitPositions = new HashMap<>();

        for(FurniturePlaced placed : whitelist){
            Furniture furniture = placed.getFurniture();

            CreationAbstract creation = placed.getCreation();

            List<NotCartesianParralelBoundingBox> boundingBoxes = new ArrayList<>();
            // Any other kind of creation has no boxes considered and is skipped.
            if(creation instanceof Display || creation instanceof AnimatedDisplay) {
                boundingBoxes = creation.getBoundingBoxes();
            }else continue;
            // A furniture whose definition is no longer loaded keeps the one it was placed with,
            // so it can still be targeted (a placement against it).
            if(furniture == null) furniture = creation.getConfig();

            for(NotCartesianParralelBoundingBox boundingBox : boundingBoxes) {
                RayTraceResult rayTraceResult = null;
                try {
                    // The checked exception is rethrown unchecked, which aborts the whole search.
                    rayTraceResult = boundingBox.rayTrace(baseVec3f, direction);
                } catch (CloneNotSupportedException e) {
                    throw new RuntimeException(e);
                }
                if(rayTraceResult != null) {
                    // Distance is measured from the ray origin.
                    double distance = rayTraceResult.getHitPosition().distance(baseVec);
                    // For example, with a range of 4, a hit at 3.2 is kept and one at 4.5 is
                    // dropped.
                    if(distance <= furniture.getInteractionRange().getValue().get()) {
                        // Keeps the nearest box per furniture; an equal distance keeps the box
                        // found first.
                        if(possibleElements.containsKey(placed)) {
                            if(possibleElements.get(placed) > distance) {
                                possibleElements.put(placed, distance);
                                hitPositions.put(placed, rayTraceResult.getHitPosition());
                                boundingBoxesId.put(placed, boundingBox.getId());
                            }
                        }
                        else {
                            possibleElements.put(placed, distance);
                            hitPositions.put(placed,  rayTraceResult.getHitPosition());
                            boundingBoxesId.put(placed, boundingBox.getId());
                        }
                    }
                }
            }
        }
        if(!possibleElements.isEmpty()){
            // Ties between furniture at the same minimum distance resolve by HashMap iteration
            // order.
            double min = possibleElements.values().stream().min(Double::compare).get();
            for(Map.Entry<FurniturePlaced, Double> entry :  possibleElements.entrySet()) {
                if(entry.getValue() == min) {
                    Vector result = hitPositions.get(entry.getKey());
                    // Components are copied so the caller's own vector object carries the result.
                    hitPosition.setX(result.getX());
                    hitPosition.setY(result.getY());
                    hitPosition.setZ(result.getZ());

                    // The hit location takes the world of the ray origin.
                    TargetResult targetResult = new TargetResult(entry.getKey(), new Location(location.getWorld(), hitPosition.getX(), hitPosition.getY(), hitPosition.getZ()), boundingBoxesId.get(entry.getKey()));
                    return Optional.of(targetResult);
                }
            }
        }

        return Optional.empty();
    }

    public Optional<FurniturePlaced> getFurniturePlaced(Block block) {
        // Goes through the Location lookup, which matches the furniture placed in that block.
        return getFurniturePlaced(LocationConverter.convert(block.getLocation(), false, false));
    }

    /**
     * Worlds are compared first because Location.distance throws for locations in different
     * worlds. The bound is inclusive.
     */
    public List<FurniturePlaced> getFurniturePlacedNear(Location location, double distanceMax) {
        List<FurniturePlaced> list = new ArrayList<>();
        for(FurniturePlaced placed : furniturePlaced.values()) {
            if(placed.getLocation().getWorld().equals(location.getWorld()))
                if(placed.getLocation().distance(location) <= distanceMax) list.add(placed);
        }
        return list;
    }

    /**
     * A FurniturePlaced is built for any entity but kept only when it is recognised as furniture.
     * Unrecognised ItemDisplays are just logged.
     */
    public void cacheFurniturePlaced(Entity entity) {
        FurniturePlaced furniturePlaced = new FurniturePlaced(entity);
        if(furniturePlaced.isMyFurniture()) {
            SolvirenDev.testMsg("cacheFurniturePlaced >>"+entity.toString(), true);
            this.furniturePlaced.put(entity, furniturePlaced);
            // Titles are not saved with the entities, so the title is spawned as onReload does.
            furniturePlaced.updateTitle();
        }
        else if(entity instanceof ItemDisplay) SolvirenDev.testMsg("NOT cacheFurniturePlaced >>"+entity.toString(), true);
    }

    public void cacheFurniturePlaced(Collection<Entity> entities) {
        entities.forEach(this::cacheFurniturePlaced);
    }

    /**
     * World names that no longer resolve are skipped.
     */
    public void cacheAllEntities() {
        for(String worldStr : AllWorldManager.getWorlds()) {
            Optional<World> worldOpt = AllWorldManager.getWorld(worldStr);
            if(!worldOpt.isPresent()) continue;
            World world = worldOpt.get();
            world.getEntities().forEach(this::cacheFurniturePlaced);
        }
    }

    /**
     * Logs only when the entity was actually cached.
     */
    public void unCacheFurniturePlaced(Entity entity) {
        FurniturePlaced removed = this.furniturePlaced.remove(entity);
        if(removed != null) SolvirenDev.testMsg("unCacheFurniturePlaced >>"+entity.toString(), true);
    }

    public void unCacheFurniturePlaced(Collection<Entity> entities) {
        entities.forEach(this::unCacheFurniturePlaced);
    }

    /**
     * Clears only the entity map, not the inherited loaded-object list.
     */
    public void unCacheAllFurniturePlaced() {
        this.furniturePlaced.clear();
    }

    public Map<Entity, FurniturePlaced> getAllFurniturePlaced() {
        // Returns a shallow copy, so callers can iterate while caching changes the map; the
        // FurniturePlaced objects themselves are shared.
        return new HashMap<>(this.furniturePlaced);
    }

    /**
     * Keyed by location, so furniture with equal locations collapse into one entry. Furniture
     * without an owner are skipped.
     */
    public Map<Location, FurniturePlaced> getAllFurniturePlacedBy(UUID playerUUID) {
        Map<Location, FurniturePlaced> map = new HashMap<>();
        for(FurniturePlaced placed : furniturePlaced.values()) {
            if(placed.getInternalData().getOwnerUUID() != null)
                if(placed.getInternalData().getOwnerUUID().equals(playerUUID)) map.put(placed.getLocation(), placed);
        }
        return map;
    }

    public int getAmountOfFurniturePlacedBy(UUID playerUUID) {
        int i = 0;
        for(FurniturePlaced placed : furniturePlaced.values()) {
            if(placed.getInternalData().getOwnerUUID() != null)
                if(placed.getInternalData().getOwnerUUID().equals(playerUUID)) i++;
        }
        return i;
    }

    /**
     * The furniture id is compared case-insensitively; the owner must be non-null and equal.
     */
    public int getAmountOfFurniturePlacedBy(UUID playerUUID, String id) {
        int i = 0;
        for(FurniturePlaced placed : furniturePlaced.values()) {
            if(placed.getFurnitureID().equalsIgnoreCase(id))
                if(placed.getInternalData().getOwnerUUID() != null)
                    if(placed.getInternalData().getOwnerUUID().equals(playerUUID)) i++;
        }
        return i;
    }

    /**
     * The constructor is public, so instances other than this shared one can still be made.
     */
    public static FurniturePlacedManager getInstance() {
        if(instance == null) {
            instance = new FurniturePlacedManager();
        }
        return instance;
    }

    public void removeAllBoundingBoxes(Player player) {
        for(FurniturePlaced placed : furniturePlaced.values()) {
            placed.removeBoundingBoxes(player);
        }
    }

    @Override
    @KeepMethod
    public void actionOnObjectWhenLoading(FurniturePlaced placed) {
        // Do nothing
    }

    @Override
    @KeepMethod
    public void actionOnObjectWhenReloading(FurniturePlaced placed) {
        // Do nothing
    }

    @KeepMethod
    public Optional<FurniturePlaced> methodObjectLoading(String s) {
        return Optional.empty();
    }

    /**
     * Built from the entity map, so cached entities count even though they were never added to the
     * loaded-object list.
     */
    @KeepMethod
    public List<FurniturePlaced> getObjects() {
        List<FurniturePlaced> list = new ArrayList<>();
        list.addAll(this.furniturePlaced.values());
        return list;
    }

    /**
     * Same search as getFurniturePlaced(String).
     */
    @KeepMethod
    public Optional<FurniturePlaced> getObject(String id) {
        for(FurniturePlaced placed : furniturePlaced.values()) {
            if(placed.getId().equals(id)) return Optional.of(placed);
        }
        return Optional.empty();
    }


}
