/*
 * Holds one animation keyframe: a time, the channel it drives, an interpolation mode and an x/y/z
 * value. Keyframes order by time alone.
 */
package com.solviren.myfurniture.features.animation;

import lombok.Getter;

@Getter
public class BBModelKeyframe implements Comparable<BBModelKeyframe> {

    public enum Channel {
        POSITION, ROTATION, SCALE
    }

    public enum Interpolation {
        LINEAR, CATMULLROM, STEP, BEZIER
    }

    private final float time;
    private final Channel channel;
    private final Interpolation interpolation;
    private final float x;
    private final float y;
    private final float z;

    public BBModelKeyframe(float time, Channel channel, Interpolation interpolation, float x, float y, float z) {
        this.time = time;
        this.channel = channel;
        this.interpolation = interpolation;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Returns the time in ticks (20 ticks = 1 second) */
    public int getTickTime() {
        // Example: 0.125 seconds is 2.5 ticks, which Math.round turns into 3.
        return Math.round(time * 20f);
    }

    @Override
    public int compareTo(BBModelKeyframe other) {
        // Only time is compared, so keyframes on different channels at the same time compare as
        // equal.
        return Float.compare(this.time, other.time);
    }
}
