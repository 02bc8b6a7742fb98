package com.solviren.myfurniture.__animateddisplay__.tryy;

import java.util.Objects;

/**
 * A bone or keyframe rotation from the definition file, in degrees around X, Y and Z. Two
 * rotations with the same angles are equal, which the loader uses to drop keyframe tracks that
 * never turn.
 */
public class Rotation {
    float x;
    float y;
    float z;

    public Rotation(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Rotation)) return false;
        Rotation other = (Rotation) o;
        // Float.compare counts NaN as equal to NaN but 0.0 and -0.0 as different, so a track at
        // -0.0 degrees is not equal to one at 0.0.
        return Float.compare(x, other.x) == 0 && Float.compare(y, other.y) == 0 && Float.compare(z, other.z) == 0;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the floats, whose hash follows the same rule as Float.compare, so
        // equal rotations hash alike.
        return Objects.hash(x, y, z);
    }

    @Override
    public String toString() {
        return "Rotation{" + x + ", " + y + ", " + z + "}";
    }
}
