package com.solviren.myfurniture.__animateddisplay__.aqua.model.spawned;

import com.solviren.myfurniture.__animateddisplay__.aqua.model.IEntityHandler;
import com.solviren.myfurniture.__animateddisplay__.aqua.model.holder.impl.ModelBone;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * A model placed in the world: its origin, the handler that spawns its entities and its bones by
 * name. Moving, showing, hiding or removing it acts on every bone.
 */
public class SpawnedModel {

    private Location location;
    private final IEntityHandler entityHandler;
    private final Map<String, ModelBone> bones = new LinkedHashMap<>();

    public SpawnedModel(Location location, IEntityHandler entityHandler) {
        this.location = location.clone();
        this.entityHandler = entityHandler;
    }

    public Location getLocation() {
        return location.clone();
    }

    public IEntityHandler getEntityHandler() {
        return entityHandler;
    }

    /**
     * A bone with the same name replaces the earlier one, whose entity is removed.
     */
    public void addBone(ModelBone bone) {
        ModelBone old = bones.put(bone.getName(), bone);
        if (old != null && old != bone) old.remove();
    }

    public Optional<ModelBone> getBone(String name) {
        return Optional.ofNullable(bones.get(name));
    }

    public Map<String, ModelBone> getBones() {
        return Collections.unmodifiableMap(bones);
    }

    public void teleport(Location newLocation) {
        this.location = newLocation.clone();
        for (ModelBone bone : bones.values()) {
            bone.teleport(this.location);
        }
    }

    public void show(Player player) {
        for (ModelBone bone : bones.values()) bone.show(player);
    }

    public void hide(Player player) {
        for (ModelBone bone : bones.values()) bone.hide(player);
    }

    public void remove() {
        for (ModelBone bone : bones.values()) bone.remove();
        bones.clear();
    }
}
