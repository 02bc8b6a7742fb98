package com.solviren.myfurniture.__animateddisplay__.tryy;

/**
 * How a keyframe moves from the previous pose; every keyframe read from a definition file is
 * LINEAR.
 */
public enum InterpolationType {
    LINEAR("linear");

    private String name;

    InterpolationType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
