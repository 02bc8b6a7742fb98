/*
 * Lists the rotation modes a definition file may name, each tied to its lowercase JSON string.
 */
package com.solviren.myfurniture.__animateddisplay__.tryy;

public enum RotationMode {
    SMOOTH("smooth"),
    PRECISE("precise");

    private String name;

    RotationMode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null for any string other than exactly "smooth" or "precise".
     */
    public static RotationMode getRotationMode(String name) {
        for(RotationMode mode : values()) {
            if(mode.getName().equals(name)) {
                return mode;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
