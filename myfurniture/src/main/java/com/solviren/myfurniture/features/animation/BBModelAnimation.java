/*
 * Holds one animation's name, length in seconds, loop mode and keyframes, grouped by bone uuid and
 * then by channel. addKeyframe accepts keyframes in any order, and sortKeyframes then orders each
 * channel's list and splits large rotation jumps. AnimationInstance reads these lists by walking
 * them in order, so it relies on that sorting. The tick duration is derived from the length at 20
 * ticks per second.
 */
package com.solviren.myfurniture.features.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

@Getter
public class BBModelAnimation {

    private final String name;
    private final float length; // seconds
    private final String loop; // "once", "loop", "hold"
    private final Map<String, Map<BBModelKeyframe.Channel, List<BBModelKeyframe>>> animators;

    public BBModelAnimation(String name, float length, String loop) {
        this.name = name;
        this.length = length;
        // A null mode becomes "once". Any mode other than "loop" is non-looping.
        this.loop = loop != null ? loop : "once";
        this.animators = new HashMap<>();
    }

    public void addKeyframe(String boneUuid, BBModelKeyframe keyframe) {
        // EnumMap keeps channels in enum order. Each channel's list is created on its first
        // keyframe, and keyframes sharing a time are all kept.
        animators.computeIfAbsent(boneUuid, k -> new EnumMap<>(BBModelKeyframe.Channel.class))
                .computeIfAbsent(keyframe.getChannel(), k -> new ArrayList<>())
                .add(keyframe);
    }

    public void sortKeyframes() {
        for (Map<BBModelKeyframe.Channel, List<BBModelKeyframe>> channels : animators.values()) {
            for (List<BBModelKeyframe> keyframes : channels.values()) {
                // Sorting uses BBModelKeyframe's compareTo, and the rotation pass below compares
                // neighbours in that order.
                Collections.sort(keyframes);
            }
            // Subdivide rotations so no step jumps more than 90°
            if (channels.containsKey(BBModelKeyframe.Channel.ROTATION)) {
                channels.put(BBModelKeyframe.Channel.ROTATION,
                        subdivideRotations(channels.get(BBModelKeyframe.Channel.ROTATION)));
            }
        }
    }

    /**
     * Insert intermediate keyframes so no consecutive rotation pair jumps more than 90° on any axis.
     * A looping animation with exactly two rotation keyframes is instead spread evenly over its full length.
     */
    private List<BBModelKeyframe> subdivideRotations(List<BBModelKeyframe> keyframes) {
        if (keyframes.size() < 2) return keyframes;

        List<BBModelKeyframe> result = new ArrayList<>();

        // Looping animation with two keyframes: steps from the first value toward the last over the whole length
        if (isLooping() && keyframes.size() == 2) {
            BBModelKeyframe first = keyframes.get(0);
            BBModelKeyframe last = keyframes.get(1);
            float dx = last.getX() - first.getX();
            float dy = last.getY() - first.getY();
            float dz = last.getZ() - first.getZ();
            float maxDelta = Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz)));
            // At 90° or less, control falls through to the loop below, which keeps both keyframes
            // unchanged.
            if (maxDelta > 90f) {
                int steps = (int) Math.ceil(maxDelta / 90f);
                float totalTime = length;
                for (int s = 0; s < steps; s++) {
                    float t = (float) s / steps;
                    float time = t * totalTime;
                    result.add(new BBModelKeyframe(time, BBModelKeyframe.Channel.ROTATION,
                            first.getInterpolation(),
                            first.getX() + dx * t,
                            first.getY() + dy * t,
                            first.getZ() + dz * t));
                }
                return result;
            }
        }

        for (int i = 0; i < keyframes.size(); i++) {
            BBModelKeyframe curr = keyframes.get(i);
            if (i == 0) {
                result.add(curr);
                continue;
            }
            BBModelKeyframe prev = keyframes.get(i - 1);
            float dx = curr.getX() - prev.getX();
            float dy = curr.getY() - prev.getY();
            float dz = curr.getZ() - prev.getZ();
            float maxDelta = Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz)));
            if (maxDelta > 90f) {
                // Example: 0° at 0 s to 200° at 1 s gives steps of 3, inserting about 66.7° at
                // 0.333 s and 133.3° at 0.667 s. The largest axis sets the count, and the other
                // axes are split by the same fractions.
                int steps = (int) Math.ceil(maxDelta / 90f);
                for (int s = 1; s < steps; s++) {
                    float t = (float) s / steps;
                    float time = prev.getTime() + (curr.getTime() - prev.getTime()) * t;
                    result.add(new BBModelKeyframe(time, BBModelKeyframe.Channel.ROTATION,
                            prev.getInterpolation(),
                            prev.getX() + dx * t,
                            prev.getY() + dy * t,
                            prev.getZ() + dz * t));
                }
            }
            result.add(curr);
        }
        return result;
    }

    public int getDurationTicks() {
        // Example: a length of 1.52 s gives 30.4, which rounds to 30 ticks.
        return Math.round(length * 20f);
    }

    public boolean isLooping() {
        return "loop".equals(loop);
    }
}
