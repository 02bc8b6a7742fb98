/*
 * Models a box as eight corner points and twelve triangles, two per face, built from those
 * corners. The corners can be moved in place by translation or rotation about the Y axis. The box
 * is then queried by a ray cast against the triangles or by bounds checks that read p0 and p6. It
 * can also be sampled as a cloud of points along its edges and diagonals.
 */
package com.solviren.myfurniture.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import lombok.Getter;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.serialization.SerializableAs;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.TextDisplay;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;
import org.joml.Vector3f;

@SerializableAs("CustomBoundingBox")
public class NotCartesianParralelBoundingBox {

    /**
     * Only the two-corner constructor sets this; the eight-point constructor leaves it null.
     */
    @Getter
    String id;
    /**
     * With the two-corner constructor, p0 to p3 run around the bottom face (p0 at minimum x and z,
     * p1 at maximum x, p2 at maximum x and z, p3 at maximum z), and p4 to p7 sit directly above
     * them in the same order.
     */
    @Getter
    Vector3f p0;
    @Getter
    Vector3f p1;
    @Getter
    Vector3f p2;
    @Getter
    Vector3f p3;

    @Getter
    Vector3f p4;
    @Getter
    Vector3f p5;
    @Getter
    Vector3f p6;
    @Getter
    Vector3f p7;

    /**
     * A fixed-size list over the same Vector3f objects as p0 to p7, so moving a point through it
     * moves the field as well; adding or removing throws UnsupportedOperationException.
     */
    @Getter
    List<Vector3f> points;

    /**
     * The faces are hard-wired to corner indices, so callers of either constructor must follow the
     * corner layout above.
     */
    @Getter
    List<Triangle> trianglesNormal;

    /**
     * Unused.
     */
    private static double EPSILON = 0.0000001;


    /**
     * The corners may be given in any order, because each axis takes its own min and max; for
     * example, from (1,0,2) and to (0,3,0) give p0 = (0,0,0) and p6 = (1,3,2).
     */
    public NotCartesianParralelBoundingBox(Vector3f from, Vector3f to, String id)
    {
        this.id = id;

        double p0X = Math.min(from.x, to.x);
        double p6X = Math.max(from.x, to.x);

        double p0Y = Math.min(from.y, to.y);
        double p6Y = Math.max(from.y, to.y);

        double p0Z = Math.min(from.z, to.z);
        double p6Z = Math.max(from.z, to.z);

        p0 = new Vector3f((float) p0X, (float) p0Y, (float) p0Z);
        p1 = new Vector3f((float) p6X, (float) p0Y, (float) p0Z);
        p2 = new Vector3f((float) p6X, (float) p0Y, (float) p6Z);
        p3 = new Vector3f((float) p0X, (float) p0Y, (float) p6Z);

        p4 = new Vector3f((float) p0X, (float) p6Y, (float) p0Z);
        p5 = new Vector3f((float) p6X, (float) p6Y, (float) p0Z);
        p6 = new Vector3f((float) p6X, (float) p6Y, (float) p6Z);
        p7 = new Vector3f((float) p0X, (float) p6Y, (float) p6Z);

        points = Arrays.asList(p0, p1, p2, p3, p4, p5, p6, p7);

        trianglesNormal = Arrays.asList(
                // North
                new Triangle(p1, p5, p4),
                new Triangle(p0, p4, p1),
                // West
                new Triangle(p0, p4, p7),
                new Triangle(p0, p3, p7),
                // south
                new Triangle(p7, p6, p2),
                new Triangle(p7, p3, p2),
                // east
                new Triangle(p2, p6, p5),
                new Triangle(p2, p5, p1),
                // Bottom
                new Triangle(p0, p2, p1),
                new Triangle(p0, p3, p2),
                // Top
                new Triangle(p4, p5, p6),
                new Triangle(p4, p6, p7)

        );

    }

    /**
     * The corners are stored as given, with no sorting. isInside and isNear then depend on p0 and
     * p6 holding the low and high values.
     */
    public NotCartesianParralelBoundingBox(Vector3f p0, Vector3f p1, Vector3f p2, Vector3f p3, Vector3f p4, Vector3f p5, Vector3f p6, Vector3f p7){
        this.p0 = p0;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
        this.p5 = p5;
        this.p6 = p6;
        this.p7 = p7;

        points = Arrays.asList(p0, p1, p2, p3, p4, p5, p6, p7);

        trianglesNormal = Arrays.asList(
                // North
                new Triangle(p1, p5, p4),
                new Triangle(p0, p4, p1),
                // West
                new Triangle(p0, p4, p7),
                new Triangle(p0, p3, p7),
                // south
                new Triangle(p7, p6, p2),
                new Triangle(p7, p3, p2),
                // east
                new Triangle(p2, p6, p5),
                new Triangle(p2, p5, p1),
                // Bottom
                new Triangle(p0, p2, p1),
                new Triangle(p0, p3, p2),
                // Top
                new Triangle(p4, p5, p6),
                new Triangle(p4, p6, p7)

        );
    }

    /**
     * Mutates each corner in place; each object appears once in points, so each moves exactly
     * once.
     */
    public void translate(float x, float y, float z) {
        for (Vector3f point : points) {
            point .add(x, y, z);
        }
    }

    public void translate(double x, double y, double z) {
        for (Vector3f point : points) {
            point.add((float) x, (float) y, (float) z);
        }
    }

    /**
     * JOML rotates each corner about the Y axis through the world origin, not the box centre. To
     * spin the box on the spot, translate it to the origin first and back afterwards.
     */
    public void rotateY(float angleRadian) {
        for (Vector3f point : points) {
            point.rotateY(angleRadian);
        }
    }

    /**
     * Spawns one text display per corner, labelled with its index in points on a green background;
     * the entities stay in the world.
     */
    public void debugAllPoints(World world) {
        int i = 0;
        for (Vector3f point : points) {
            Location loc = new Location(world, point.x, point.y, point.z);
            final TextDisplay display = (TextDisplay) world.spawnEntity(loc, EntityType.TEXT_DISPLAY);
            display.setText(i+"");
            display.setBackgroundColor(Color.GREEN);
            i++;
        }
    }

    /**
     * Intersection ray / faces of the box, keeping the closest hit
     *
     * @param start     Ray's origin
     * @param direction Ray's direction
     * @return closest intersection or null
     */
    public RayTraceResult rayTrace(Vector3f start, Vector3f direction) throws CloneNotSupportedException {

        // Keyed by hit point, so two triangles reporting an equal point, such as a hit on a face's
        // shared diagonal, collapse into one entry with the same distance.
        Map<Point3d, Double> hitDistances = new HashMap<>();

        Point3d startP = new Point3d(start.x, start.y, start.z);
        Vector3d directionP = new Vector3d(direction.x, direction.y, direction.z);
        for (Triangle triangle : trianglesNormal) {
            // A fresh point per triangle keeps earlier hits from being overwritten.
            Point3d result = new Point3d(0,0,0);

            boolean check = MollerTrumbore.rayIntersectsTriangle(startP, directionP, triangle, result);

            if (check) {
                hitDistances.put(result, result.distance(startP));
            }
        }

        if (!hitDistances.isEmpty()) {
            // Takes the hit nearest to start; the comparator never returns 0, so a tie picks
            // either entry, both at the same distance.
            Point3d min = hitDistances.entrySet().stream().min((e1, e2) -> e1.getValue() > e2.getValue() ? 1 : -1).get().getKey();
            return new RayTraceResult(new Vector(min.x, min.y, min.z));
        }
        // Reached when no triangle reports a hit.
        return null;


    }

    /**
     * Bounds are inclusive, so a point lying on a face counts as inside.
     */
    public boolean isInside(double x, double y, double z) {
        if (x < p0.x || x > p6.x) return false;
        if (y < p0.y || y > p6.y) return false;
        if (z < p0.z || z > p6.z) return false;
        return true;
    }

    /**
     * Grows the box by distance on every axis, so this is a box test, not a sphere. For a unit box
     * and distance 0.5, (1.4, 1.4, 1.4) counts as near although it lies about 0.69 from the
     * corner.
     */
    public boolean isNear(double x, double y, double z, double distance) {
        if (x < p0.x - distance || x > p6.x + distance) return false;
        if (y < p0.y - distance || y > p6.y + distance) return false;
        if (z < p0.z - distance || z > p6.z + distance) return false;
        return true;
    }

    /**
     * Starts with the eight corners, then adds points 0.1 apart along every corner pair listed
     * below.
     */
    public List<Vector3f> getAllBorderPoints() {

        List<Vector3f> borderPoints = new ArrayList<>(points);
        float step = 0.1f;

        // Function to interpolate points between two given vertices
        Consumer<int[]> interpolatePoints = (pair) -> {
            Vector3f p1 = points.get(pair[0]);
            Vector3f p2 = points.get(pair[1]);
            Vector3f direction = new Vector3f(p2.x - p1.x, p2.y - p1.y, p2.z - p1.z);
            float length = direction.length();
            if (length > 0) {
                direction.normalize();
                // Starting at step and stopping before length leaves out both ends, which are
                // already corners; a unit edge gets points at roughly 0.1 to 0.9.
                for (float dist = step; dist < length; dist += step) {
                    borderPoints.add(new Vector3f(
                            p1.x + direction.x * dist,
                            p1.y + direction.y * dist,
                            p1.z + direction.z * dist
                    ));
                }
            }
        };

        // Edges of the bottom face
        int[][] bottomPairs = {{0, 1}, {0, 2}, {0, 3}, {1, 2}, {1, 3}, {2, 3}};
        // Edges of the top face
        int[][] topPairs = {{4, 5}, {4, 6}, {4, 7}, {5, 6}, {5, 7}, {6, 7}};
        // Edges connecting top and bottom faces
        int[][] verticalPairs = {{0, 4}, {1, 5}, {2, 6}, {3, 7}};

        // Interpolate points for each set of edges
        Arrays.stream(bottomPairs).forEach(interpolatePoints);
        // The bottom and top sets each hold the four face edges plus that face's two diagonals.
        Arrays.stream(topPairs).forEach(interpolatePoints);
        Arrays.stream(verticalPairs).forEach(interpolatePoints);

        // Diagonal lines from bottom to top through the cube
        for (int i = 0; i < 4; i++) {
            for (int j = 4; j < 8; j++) {
                // Of the twelve pairs left, eight are side-face diagonals and four (0-6, 1-7, 2-4,
                // 3-5) cross the box's interior.
                if (j - i != 4) { // Avoid straight vertical lines already processed
                    interpolatePoints.accept(new int[]{i, j});
                }
            }
        }

        return borderPoints;
    }

}
