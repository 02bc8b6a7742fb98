package com.solviren.myfurniture.utils;

import org.joml.Vector3f;

/**
 * One triangle of a bounding box face. It keeps the box's own corner vectors, not copies, so it
 * follows every move and rotation of the box.
 */
public class Triangle {

    /**
     * The fields are final, but the vectors they refer to can still be changed through the box.
     */
    private final Vector3f v0;
    private final Vector3f v1;
    private final Vector3f v2;

    public Triangle(Vector3f v0, Vector3f v1, Vector3f v2) {
        this.v0 = v0;
        this.v1 = v1;
        this.v2 = v2;
    }

    public Vector3f getV0() {
        return v0;
    }

    public Vector3f getV1() {
        return v1;
    }

    public Vector3f getV2() {
        return v2;
    }
}
