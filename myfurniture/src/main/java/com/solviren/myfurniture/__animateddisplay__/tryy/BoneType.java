/*
 * Lists the bone types a definition file can name, each tied to the exact string used in the JSON.
 */
package com.solviren.myfurniture.__animateddisplay__.tryy;

public enum BoneType {
    NORMAL("normal"),
    HAT("hatPivot"),
    LEFT_HAND("leftHandPivot"),
    RIGHT_HAND("rightHandPivot"),
    MOUNT("mount"),
    LOCATOR("locator"),
    HEAD("head");

    private String name;

    BoneType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches the JSON string, not the constant name, and is case-sensitive: "hatPivot" gives HAT,
     * while "hat" gives null.
     */
    public static BoneType getBoneType(String name) {
        for(BoneType type : values()) {
            if(type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
