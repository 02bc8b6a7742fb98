package com.solviren.myfurniture.features.animation;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;
import com.solviren.score.utils.logging.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Runtime instance of an animation playing on a set of bone ItemDisplay entities.
 */
@Getter
public class AnimationInstance {

    private final BBModelAnimation animation;
    private final Map<String, ItemDisplay> boneEntities;
    private final Map<String, BBModelBone> bones; // uuid → bone metadata
    private final float[] globalCenter;
    private final float scaleFactor;

    private long startTick = -1;
    private boolean active = true;
    private boolean held = false;
    @Getter
    private FurniturePlaced furniturePlaced;

    public AnimationInstance(BBModelAnimation animation,
                              Map<String, ItemDisplay> boneEntities,
                              Map<String, BBModelBone> bones,
                              float[] globalCenter,
                              float entityPitch, float entityYaw) {
        this.animation = animation;
        this.boneEntities = boneEntities;
        this.bones = bones;
        this.globalCenter = globalCenter;
        // Read scaleFactor from any real bone (element-containing), default 1.0
        float sf = 1f;
        for (BBModelBone b : bones.values()) {
            // Only bones that own elements carry the model's scale factor; group-only bones are
            // skipped, and with none found the scale stays 1.
            if (!b.getElementUuids().isEmpty()) { sf = b.getModelScaleFactor(); break; }
        }
        this.scaleFactor = sf;
    }

    /**
     * Advance the animation by one tick.
     */
    public void tick(long globalTick) {
        // A held animation stays frozen on its final pose, because no further ticks are applied
        // once held is set.
        if (!active || held) return;

        // The first tick that arrives fixes the start, so elapsed time is measured from when
        // playback began rather than from the creation of this instance.
        if (startTick < 0) startTick = globalTick;
        int durationTicks = animation.getDurationTicks();
        // A zero-length animation never moves and never finishes, which also prevents a modulo by
        // zero below.
        if (durationTicks <= 0) return;

        long elapsed = globalTick - startTick;
        int currentTick;

        if (animation.isLooping()) {
            // Example: with 40 ticks and 95 elapsed, playback sits on tick 15.
            currentTick = (int)(elapsed % durationTicks);
        } else {
            if (elapsed >= durationTicks) {
                // The last frame is applied before ending so a non-looping animation settles
                // exactly on its final pose, even when ticks were skipped.
                applyAllBones(durationTicks);
                if ("hold".equals(animation.getLoop())) {
                    held = true;
                } else {
                    active = false;
                }
                return;
            }
            currentTick = (int) elapsed;
        }

        applyAllBones(currentTick);
    }

    /**
     * Apply all bone transformations for the given tick directly via setTransformation.
     * Each bone entity's full transform is computed from its parent chain.
     */
    private void applyAllBones(int currentTick) {
        // Step 1: interpolate all bones for this tick
        Map<String, float[]> animValues = new HashMap<>(); // uuid → [px,py,pz, rx,ry,rz, sx,sy,sz]
        for (Map.Entry<String, Map<BBModelKeyframe.Channel, List<BBModelKeyframe>>> entry : animation.getAnimators().entrySet()) {
            animValues.put(entry.getKey(), interpolateChannels(entry.getValue(), currentTick));
        }

        // Step 2: apply to each bone entity
        for (Map.Entry<String, ItemDisplay> entry : boneEntities.entrySet()) {
            String boneUuid = entry.getKey();
            ItemDisplay display = entry.getValue();
            // Dead or missing displays are skipped so one removed bone doesn't stop the rest from
            // animating.
            if (display == null || display.isDead()) continue;
            applyComposedTransform(boneUuid, display, animValues);
        }
    }

    /**
     * Interpolate each bone channel into a flat float[9] array: [px,py,pz, rx,ry,rz, sx,sy,sz].
     */
    private float[] interpolateChannels(Map<BBModelKeyframe.Channel, List<BBModelKeyframe>> channels, int currentTick) {
        float posX = 0, posY = 0, posZ = 0;
        float rotX = 0, rotY = 0, rotZ = 0;
        // Scale defaults to 1 and position and rotation to 0, so a channel without keyframes
        // leaves that part of the pose unchanged.
        float scaleX = 1, scaleY = 1, scaleZ = 1;

        for (Map.Entry<BBModelKeyframe.Channel, List<BBModelKeyframe>> chEntry : channels.entrySet()) {
            BBModelKeyframe.Channel ch = chEntry.getKey();
            List<BBModelKeyframe> kfs = chEntry.getValue();
            if (kfs.isEmpty()) continue;

            float[] vals = interpolateKeyframes(kfs, currentTick);
            switch (ch) {
                case POSITION -> { posX = vals[0]; posY = vals[1]; posZ = vals[2]; }
                case ROTATION -> { rotX = vals[0]; rotY = vals[1]; rotZ = vals[2]; }
                case SCALE    -> { scaleX = vals[0]; scaleY = vals[1]; scaleZ = vals[2]; }
            }
        }
        return new float[]{ posX, posY, posZ, rotX, rotY, rotZ, scaleX, scaleY, scaleZ };
    }

    private float[] interpolateKeyframes(List<BBModelKeyframe> kfs, int currentTick) {
        BBModelKeyframe prev = findPrev(kfs, currentTick);
        BBModelKeyframe next = findNext(kfs, currentTick);

        // A single keyframe, or two at the same tick, gives a constant value with no division.
        if (prev == next || prev.getTickTime() == next.getTickTime()) {
            return new float[]{ next.getX(), next.getY(), next.getZ() };
        }
        // A STEP keyframe holds its own value until the next keyframe starts.
        if (prev.getInterpolation() == BBModelKeyframe.Interpolation.STEP) {
            return new float[]{ prev.getX(), prev.getY(), prev.getZ() };
        }

        int prevTick = prev.getTickTime(), nextTick = next.getTickTime();
        int span, elapsedInSpan;
        if (nextTick > prevTick) {
            // Normal forward span (delta >= 1 tick)
            span = nextTick - prevTick;
            elapsedInSpan = currentTick - prevTick;
        } else {
            // Wraparound: the next keyframe lies past the end of the loop,
            // so the span crosses the end-of-animation boundary.
            int dur = animation.getDurationTicks();
            // Example: with a 40-tick duration, prev at 30 and next at 10, the span is 20; at tick
            // 5 the elapsed part is 15, so t = 0.75.
            span = (dur - prevTick) + nextTick;
            elapsedInSpan = currentTick >= prevTick ? currentTick - prevTick : (dur - prevTick) + currentTick;
        }

        // t is clamped to 0..1 so that ticks before the first keyframe or after the last one don't
        // overshoot.
        float t = span > 0 ? Math.max(0f, Math.min(1f, (float) elapsedInSpan / span)) : 0f;
        if (prev.getInterpolation() == BBModelKeyframe.Interpolation.CATMULLROM) {
            // Smoothstep easing is used here rather than a true Catmull-Rom curve; the ends still
            // land exactly on the keyframe values.
            t = t * t * (3f - 2f * t);
        }

        return new float[]{
            prev.getX() + (next.getX() - prev.getX()) * t,
            prev.getY() + (next.getY() - prev.getY()) * t,
            prev.getZ() + (next.getZ() - prev.getZ()) * t
        };
    }

    /**
     * Compose the full transform by walking the bone hierarchy from root to this bone,
     * accumulating each ancestor's animation contribution, then apply to the display entity.
     *
     *   composedRot = rot_anc₀ * rot_anc₁ * … * rot_bone
     *   composedPos = Σ composedRot_partial(root→anc) * (posD + pivotD - rot_anc * pivotD)
     *   pivotD = {(originX-cx)*sf, originY*sf, -(originZ-cz)*sf} / 16
     */
    private void applyComposedTransform(String boneUuid, ItemDisplay display, Map<String, float[]> animValues) {
        BBModelBone bone = bones.get(boneUuid);
        if (bone == null) return;

        // Collect ancestors root-first
        List<BBModelBone> chain = new ArrayList<>();
        BBModelBone current = bone;
        // Each ancestor is inserted at the front, which makes the list root-first; the loop
        // expects the parent chain to contain no cycle.
        while (current != null) { chain.add(0, current); current = current.getParent(); }

        Quaternionf composedRot = new Quaternionf();
        Vector3f composedPos = new Vector3f(0, 0, 0);

        float cSX = 1.0f, cSY = 1.0f, cSZ = 1.0f; // accumulated child scale
        for (BBModelBone ancestor : chain) {
            float[] anim = animValues.get(ancestor.getUuid());
            // Ancestors without animators add nothing, and their identity transform is skipped.
            if (anim == null) continue;

            Vector3f posD = new Vector3f(anim[0] * scaleFactor / 16f, anim[1] * scaleFactor / 16f, anim[2] * scaleFactor / 16f);
            Vector3f pivotD = boneToDisplayPivot(ancestor);

            Quaternionf aRot = new Quaternionf().rotateZYX(
                (float) Math.toRadians(anim[5]),   //  intrinsic XYZ = extrinsic ZYX
                (float) Math.toRadians(anim[4]),
                (float) Math.toRadians(anim[3]));

            // This ancestor's animation contribution in display space:
            // rotated by R_ancestor pivoted at pivotD, then translated by posD
            Vector3f rotatedPivot = aRot.transform(new Vector3f(pivotD));
            // Rotating about pivotD rather than the origin is pos + pivot - R*pivot, so the pivot
            // point itself stays fixed.
            Vector3f localTranslation = new Vector3f(posD).add(pivotD).sub(rotatedPivot);

            // Transform this contribution by the accumulated rotation so far, then add
            composedRot.transform(localTranslation);
            composedPos.add(localTranslation);

            // Now compose the rotation
            composedRot.mul(aRot);

            // Accumulate scale multiplicatively per axis
            cSX *= anim[6]; cSY *= anim[7]; cSZ *= anim[8];
        }

        try {
            Transformation t = new Transformation(
                    composedPos,
                    composedRot,
                    new Vector3f(cSX, cSY, cSZ),
                    new Quaternionf());

            // A one-tick client interpolation smooths motion between server ticks, and a zero
            // delay starts it at once.
            display.setInterpolationDuration(1);
            display.setInterpolationDelay(0);
            display.setTransformation(t);
        } catch (Exception e) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "&c[Animation] Failed to apply bone transform: " + e.getMessage());
        }
    }

    /**
     * Convert a bone's pivot from bbmodel pixels to display-local blocks, centered on the model's X/Z center.
     */
    private Vector3f boneToDisplayPivot(BBModelBone bone) {
        float px = bone.getOrigin().x();
        float py = bone.getOrigin().y();
        float pz = bone.getOrigin().z();
        return new Vector3f(
                (px - globalCenter[0]) * scaleFactor / 16f,
                py * scaleFactor / 16f,
                -(pz - globalCenter[2]) * scaleFactor / 16f);
    }

    private BBModelKeyframe findPrev(List<BBModelKeyframe> kfs, int currentTick) {
        // When looping, a tick that comes before the first keyframe takes the last keyframe as its
        // predecessor, which feeds the wraparound span.
        BBModelKeyframe prev = animation.isLooping() ? kfs.get(kfs.size() - 1) : kfs.get(0);
        for (BBModelKeyframe kf : kfs) {
            // This relies on the keyframes being sorted by tick, which sortKeyframes ensures.
            if (kf.getTickTime() > currentTick) break;
            prev = kf;
        }
        return prev;
    }

    private BBModelKeyframe findNext(List<BBModelKeyframe> kfs, int currentTick) {
        for (BBModelKeyframe kf : kfs) {
            if (kf.getTickTime() > currentTick) return kf;
        }
        // Past the last keyframe, a looping animation heads back to the first one, while a
        // non-looping one clamps to the last.
        return animation.isLooping() ? kfs.get(0) : kfs.get(kfs.size() - 1);
    }

    public void setFurniturePlaced(FurniturePlaced fp) {
        this.furniturePlaced = fp;
    }

    public void restoreFurniture() {
        if (furniturePlaced != null) {
            for (Player online : Bukkit.getOnlinePlayers()) {
                furniturePlaced.showFurniture(online);
            }
        }
    }

    public void stop() {
        this.active = false;
    }

    public void removeEntities() {
        // Playback is stopped before the displays are removed so that a later tick won't touch
        // dead entities; the furniture is then shown to every online player again.
        this.active = false;
        restoreFurniture();
        for (ItemDisplay d : boneEntities.values()) {
            if (d != null && !d.isDead()) d.remove();
        }
    }
}
