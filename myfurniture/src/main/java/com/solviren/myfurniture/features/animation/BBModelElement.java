/*
 * Holds one cube from a .bbmodel: its corner arrays, pivot, rotation, parent bone UUID and raw
 * faces JSON. The corner arrays are stored as given, so callers share them. The derived vectors
 * are computed freshly on each call.
 */
package com.solviren.myfurniture.features.animation;

import com.fasterxml.jackson.databind.JsonNode;

import lombok.Getter;

import org.joml.Vector3f;

@Getter
public class BBModelElement {

    private final String uuid;
    private final String name;
    private final float[] from;
    private final float[] to;
    private final Vector3f origin;
    private final Vector3f rotation;
    private final String parentBoneUuid;
    private final JsonNode faces;

    public BBModelElement(String uuid, String name, float[] from, float[] to,
                          Vector3f origin, Vector3f rotation, String parentBoneUuid, JsonNode faces) {
        this.uuid = uuid;
        this.name = name;
        this.from = from;
        this.to = to;
        // A null pivot or rotation becomes a zero vector, so readers never see null here.
        this.origin = origin != null ? origin : new Vector3f(0, 0, 0);
        this.rotation = rotation != null ? rotation : new Vector3f(0, 0, 0);
        this.parentBoneUuid = parentBoneUuid;
        this.faces = faces;
    }

    public Vector3f getCenter() {
        return new Vector3f(
                (from[0] + to[0]) / 2f,
                (from[1] + to[1]) / 2f,
                (from[2] + to[2]) / 2f
        );
    }

    /**
     * abs makes the size positive even with reversed corners, e.g. from 4 to 1 gives 3.
     */
    public Vector3f getSize() {
        return new Vector3f(
                Math.abs(to[0] - from[0]),
                Math.abs(to[1] - from[1]),
                Math.abs(to[2] - from[2])
        );
    }
}
