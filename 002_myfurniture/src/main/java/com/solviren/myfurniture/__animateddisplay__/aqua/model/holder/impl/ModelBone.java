package com.solviren.myfurniture.__animateddisplay__.aqua.model.holder.impl;

import com.solviren.myfurniture.__animateddisplay__.aqua.model.FakeEntity;
import com.solviren.myfurniture.__animateddisplay__.aqua.model.template.TemplateBone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.EulerAngle;
import org.jetbrains.annotations.Nullable;

/**
 * A bone of a spawned model: its template, its parent bone (null for a root bone) and the entity
 * that shows it.
 */
public class ModelBone {

    private final TemplateBone template;
    @Nullable
    private final ModelBone parent;
    private final FakeEntity entity;
    private final List<ModelBone> children = new ArrayList<>();

    public ModelBone(TemplateBone template, @Nullable ModelBone parent, FakeEntity entity) {
        this.template = template;
        this.parent = parent;
        this.entity = entity;
        if (parent != null) parent.children.add(this);
    }

    public String getName() {
        return template.getBoneName();
    }

    public TemplateBone getTemplate() {
        return template;
    }

    public @Nullable ModelBone getParent() {
        return parent;
    }

    public FakeEntity getEntity() {
        return entity;
    }

    public List<ModelBone> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /**
     * Where the bone stands for a model at the given origin: the origin plus the template offset.
     */
    public Location getLocationFor(Location modelOrigin) {
        return modelOrigin.clone().add(template.getPosition());
    }

    /**
     * Moves the bone's entity to its place for a model at the given origin.
     */
    public void teleport(Location modelOrigin) {
        entity.teleport(getLocationFor(modelOrigin));
    }

    public void setRotation(EulerAngle rotation) {
        entity.setRightRotation(rotation);
    }

    public void show(Player player) {
        entity.show(player);
    }

    public void hide(Player player) {
        entity.hide(player);
    }

    public void remove() {
        entity.remove();
    }
}
