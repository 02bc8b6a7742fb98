/*
 * Holds one bone's position and rotation at one step of an animation and applies them to a display
 * when its scheduled task runs. applyKeyFrame moves the display to the base location plus the
 * frame position. It then replaces the display's right rotation with one built from the frame's
 * Euler angles.
 */
package com.solviren.myfurniture.__animateddisplay__.tryy;

import com.solviren.score.SolvirenDev;

import org.bukkit.Location;
import org.bukkit.entity.Display;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;

public class KeyFrame {
    Position position;
    Rotation rotation;

    /**
     * The constructor always sets time to 1 and the type to LINEAR; applyKeyFrame reads neither.
     */
    int time;
    InterpolationType interpolationType;

    public KeyFrame(Position position, Rotation rotation) {
        this.position = position;
        this.rotation = rotation;

        this.time = 1;
        this.interpolationType = InterpolationType.LINEAR;
    }

    public void applyKeyFrame(Display display, Location baseLocation, String boneName) {
        display.setInterpolationDuration(1);
        display.setTeleportDuration(0);

        // apply position
        Location newLoc = display.getLocation().clone();

        // Unlike Bone.placeBone, this adds no 0.5 or -0.087 offsets: base (10, 64, 10) with pos
        // (1, 2, 3) gives (11, 66, 13).
        newLoc.setX(baseLocation.getX() + position.getX());
        newLoc.setY(baseLocation.getY() + position.getY());
        newLoc.setZ(baseLocation.getZ() + position.getZ());

        display.teleport(newLoc);

        if(boneName.equals("bone5")){
            SolvirenDev.testMsg("keyframe new Loc: " + newLoc, true);
        }

        // apply rotation


        Transformation transformation = display.getTransformation();
        // A fresh quaternion makes each frame's rotation absolute instead of adding to the
        // previous frame's.
        Quaternionf rightRotation = new Quaternionf();

        // Angles are in degrees. X and Y are scaled by 0.8 and Y and Z are negated, so an X of 90
        // becomes 72 degrees.
        rightRotation.rotateAxis((float) Math.toRadians(rotation.getX())*0.8f, 1, 0, 0);
        rightRotation.rotateAxis(-(float) Math.toRadians(rotation.getY())*0.8f, 0, 1, 0);
        rightRotation.rotateAxis(-(float) Math.toRadians(rotation.getZ()), 0, 0, 1);

        if(boneName.equals("bone5")){
            SolvirenDev.testMsg("rightRotation: " + rightRotation, true);
        }

        transformation.getRightRotation().set(rightRotation);
        display.setTransformation(transformation);




    }


    public Position getPosition() {
        return position;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public int getTime() {
        return time;
    }

    public InterpolationType getInterpolationType() {
        return interpolationType;
    }
}
