package com.solviren.myfurniture.features.animation;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.joml.Vector3f;

@Getter
public class BBModelBone {

    private final String uuid;
    private final String name;
    private final Vector3f origin;
    private final Vector3f rotation;
    @Setter
    private BBModelBone parent;
    private final List<BBModelBone> children = new ArrayList<>();
    private final List<String> elementUuids = new ArrayList<>();
    /** Scale factor applied when auto-generating per-bone models (maps bbmodel coords to MC [-16,32]) */
    @Setter
    private float modelScaleFactor = 1.0f;

    public BBModelBone(String uuid, String name, Vector3f origin, Vector3f rotation) {
        this.uuid = uuid;
        this.name = name;
        // A null origin or rotation defaults to zero, so callers can read these without null
        // checks.
        this.origin = origin != null ? origin : new Vector3f(0, 0, 0);
        this.rotation = rotation != null ? rotation : new Vector3f(0, 0, 0);
    }

    public void addChild(BBModelBone child) {
        children.add(child);
        // Links both directions; a child added to two parents keeps only the last parent.
        child.setParent(this);
    }

    /** Returns the world-space origin by walking up the parent chain (bones are relative). */
    public Vector3f getWorldOrigin() {
        if (parent == null) return new Vector3f(origin);
        // Recurses up the chain and returns a new vector each call, so the stored origins are
        // never mutated.
        return new Vector3f(parent.getWorldOrigin()).add(origin);
    }
}
