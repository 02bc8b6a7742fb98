/*
 * Places the bones of a loaded EntityTextureConfig as display entities at one location and plays
 * its animations on them. placeAnimatedDisplay fills a map from bone name to spawned displays, and
 * removeAnimatedDisplay deletes those entities and empties the map. playAnimation looks up each
 * animated bone in that map and schedules one KeyFrame.applyKeyFrame task per keyframe. Placing
 * must come before playing or resetting, since both read the stored location and map.
 */
package com.solviren.myfurniture.__animateddisplay__.tryy;

import com.solviren.score.SCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Display;
import org.joml.Quaternionf;

public class AnimatedDisplay {

    private Location location;
    /**
     * Maps a bone name to the displays spawned for it; a bone whose placeBone returned nothing
     * maps to an empty list.
     */
    private Map<String, List<Display>> displaysOfBones;
    private EntityTextureConfig entityTextureConfig;

    public AnimatedDisplay(EntityTextureConfig entityTextureConfig) {
        this.displaysOfBones = new HashMap<>();
        this.entityTextureConfig = entityTextureConfig;
    }

    /**
     * Call removeAnimatedDisplay first when placing again: put replaces each bone's list, so
     * earlier displays would stay in the world with no reference.
     */
    public void placeAnimatedDisplay(Location loc) {
        this.location = loc;
        for (Bone bone : entityTextureConfig.getBones().values()) {
            List<Display> displays = new ArrayList<>(bone.placeBone(location));
            displaysOfBones.put(bone.getName(), displays);
        }
    }

    public void removeAnimatedDisplay() {
        for (List<Display> displays : displaysOfBones.values()) {
            for (Display display : displays) {
                display.remove();
            }
        }
        displaysOfBones.clear();
    }

    /**
     * Needs a prior placeAnimatedDisplay, because it reuses the stored location.
     */
    public void resetAnimatedDisplay() {
        removeAnimatedDisplay();
        placeAnimatedDisplay(location);
    }

    public void playAnimation(String animationName) {
        Animation animation = entityTextureConfig.getAnimations().get(animationName);
        if(animation == null) return;

        for(Map.Entry<String, List<KeyFrame>> entry : animation.getKeyFrames().entrySet()) {
            String boneName = entry.getKey();
            List<Display> displays = displaysOfBones.get(boneName);
            if(displays == null) continue;

            List<KeyFrame> keyFrames = entry.getValue();
            for(Display display : displays) {

                int i = 0;
                final Quaternionf currentRightRotation = display.getTransformation().getRightRotation();
                final Quaternionf currentRightRotationFinal = new Quaternionf(currentRightRotation.x, currentRightRotation.y, currentRightRotation.z, currentRightRotation.w);

                for(KeyFrame keyFrame : keyFrames) {
                    // Only the first 71 keyframes (i from 0 to 70) are scheduled; continue skips
                    // i++, so i stays at 71 and every later frame is skipped too.
                    if(i > 70) continue;
                    final Runnable runnable = () -> keyFrame.applyKeyFrame(display, location, boneName);

                    SCore.schedulerHook.runTask(
                        runnable
                    , i);

                    i++;
                }
            }
        }

    }
}
