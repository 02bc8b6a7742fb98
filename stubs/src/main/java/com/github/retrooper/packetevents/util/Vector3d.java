// Stand-in for PacketEvents (com.github.retrooper.packetevents): a position or velocity in doubles.
package com.github.retrooper.packetevents.util;

/**
 * Only getters; PacketEvents' Vector3d also has arithmetic methods.
 */
public class Vector3d {

    private final double x;
    private final double y;
    private final double z;

    public Vector3d(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    @Override
    public String toString() {
        return "Vector3d{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
