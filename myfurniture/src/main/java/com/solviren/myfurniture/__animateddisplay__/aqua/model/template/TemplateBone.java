package com.solviren.myfurniture.__animateddisplay__.aqua.model.template;

import org.bukkit.util.EulerAngle;
import org.bukkit.util.Vector;

/**
 * One bone of a model template, before anything is spawned: its name, its offset from the model
 * origin in blocks and its rest rotation in radians.
 */
public abstract class TemplateBone {

    protected final String boneName;
    protected final Vector position;
    protected final EulerAngle rotation;

    /**
     * Arguments are stored as given. The mutable Vector is not copied, so later changes the caller
     * makes to it show here.
     */
    public TemplateBone(String boneName, Vector position, EulerAngle rotation) {
        this.boneName = boneName;
        this.position = position;
        this.rotation = rotation;
    }
}
