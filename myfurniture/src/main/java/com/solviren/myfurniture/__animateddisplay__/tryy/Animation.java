/*
 * Holds one parsed animation: its name, type, loop mode, length and max distance, plus the ordered
 * keyframes for each bone name that AnimatedDisplay.playAnimation schedules.
 */
package com.solviren.myfurniture.__animateddisplay__.tryy;

import java.util.List;
import java.util.Map;

public class Animation {
    String name;
    String animationType;
    double maxDistance;
    String loopMode;
    long length;

    // bones name - keyFrames
    Map<String, List<KeyFrame>> keyFrames;

    /**
     * The keyframe map is stored as passed, so the loader's map and getKeyFrames share one
     * instance.
     */
    public Animation(String name, String animationType, double maxDistance, String loopMode, long length, Map<String, List<KeyFrame>> keyFrames) {
        this.name = name;
        this.animationType = animationType;
        this.maxDistance = maxDistance;
        this.loopMode = loopMode;
        this.length = length;
        this.keyFrames = keyFrames;
    }

    public String getName() {
        return name;
    }

    public String getAnimationType() {
        return animationType;
    }

    public double getMaxDistance() {
        return maxDistance;
    }

    public String getLoopMode() {
        return loopMode;
    }

    public long getLength() {
        return length;
    }

    public Map<String, List<KeyFrame>> getKeyFrames() {
        return keyFrames;
    }
}
