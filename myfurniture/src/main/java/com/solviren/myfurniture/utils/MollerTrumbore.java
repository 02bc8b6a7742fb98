package com.solviren.myfurniture.utils;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.joml.Vector3f;

/**
 * Möller–Trumbore ray / triangle intersection, used to find which face of a bounding box a
 * player's line of sight hits.
 */
public class MollerTrumbore {

    /**
     * Tolerance for treating the ray as parallel and for rejecting hits at or just in front of the
     * origin.
     */
    private static final double EPSILON = 0.0000001;

    private MollerTrumbore() {
    }

    /**
     * Whether the ray from rayOrigin along rayVector hits the triangle in front of the origin
     * (parallel rays and hits behind the origin do not count). On a hit the point is written into
     * outIntersectionPoint, which is left unchanged otherwise.
     */
    public static boolean rayIntersectsTriangle(Point3d rayOrigin, Vector3d rayVector, Triangle triangle, Point3d outIntersectionPoint) {
        // The corners are copied into new vectors, so the sub calls leave the triangle's own
        // vectors unchanged.
        Vector3d vertex0 = toVector3d(triangle.getV0());
        Vector3d edge1 = toVector3d(triangle.getV1());
        edge1.sub(vertex0);
        Vector3d edge2 = toVector3d(triangle.getV2());
        edge2.sub(vertex0);

        Vector3d h = new Vector3d();
        h.cross(rayVector, edge2);
        double a = edge1.dot(h);
        if (a > -EPSILON && a < EPSILON) return false; // the ray is parallel to the triangle

        double f = 1.0 / a;
        Vector3d s = new Vector3d(rayOrigin.x, rayOrigin.y, rayOrigin.z);
        s.sub(vertex0);
        double u = f * s.dot(h);
        // u and v place the hit on the triangle; 0 and 1 are accepted, so hits exactly on an edge
        // or a corner count.
        if (u < 0.0 || u > 1.0) return false;

        Vector3d q = new Vector3d();
        q.cross(s, edge1);
        double v = f * rayVector.dot(q);
        if (v < 0.0 || u + v > 1.0) return false;

        // t says where on the ray the hit lies; only hits in front of the origin count.
        double t = f * edge2.dot(q);
        if (t <= EPSILON) return false;

        outIntersectionPoint.set(rayOrigin.x + rayVector.x * t, rayOrigin.y + rayVector.y * t, rayOrigin.z + rayVector.z * t);
        return true;
    }

    private static Vector3d toVector3d(Vector3f vector) {
        return new Vector3d(vector.x, vector.y, vector.z);
    }
}
