package com.solviren.myfurniture.__animateddisplay__.tryy;

/**
 * How a keyframe moves from the previous pose; every keyframe read from a definition file is
 * LINEAR.
 */
public enum InterpolationType {
    /**
     * The only constant, which KeyFrame's constructor always assigns.
     */
    LINEAR
}
