package com.solviren.myfurniture.__animateddisplay__.tryy;

import java.util.Objects;

/**
 * A bone or keyframe position from the definition file, in blocks. Two positions with the same
 * coordinates are equal, which the loader uses to drop keyframe tracks that never move.
 */
public class Position {
    double x;
    double y;
    double z;

    public Position(double x, double y, double z) {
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
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Position)) return false;
        Position other = (Position) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
        return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0 && Double.compare(z, other.z) == 0;
    }

    @Override
    public int hashCode() {
        // Boxed Double hashes follow the same rule, so equal positions hash alike.
        return Objects.hash(x, y, z);
    }

    @Override
    public String toString() {
        return "Position{" + x + ", " + y + ", " + z + "}";
    }
}
