package com.solviren.myfurniture.__animateddisplay__.aqua.model.template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.util.EulerAngle;
import org.bukkit.util.Vector;

/**
 * One bone of a model template, before anything is spawned: its name, its offset from the model
 * origin in blocks, its rest rotation in radians and its child bones.
 */
public abstract class TemplateBone {

    private final String boneName;
    private final Vector position;
    private final EulerAngle rotation;
    private final List<TemplateBone> children = new ArrayList<>();

    public TemplateBone(String boneName, Vector position, EulerAngle rotation) {
        this.boneName = boneName;
        this.position = position;
        this.rotation = rotation;
    }

    public String getBoneName() {
        return boneName;
    }

    /**
     * A copy, so a caller can't move the template.
     */
    public Vector getPosition() {
        return position.clone();
    }

    public EulerAngle getRotation() {
        return rotation;
    }

    public void addChild(TemplateBone child) {
        children.add(child);
    }

    public List<TemplateBone> getChildren() {
        return Collections.unmodifiableList(children);
    }
}
