/*
 * A concrete TemplateBone whose only constructor passes the bone name, position and Euler rotation
 * to the superclass.
 */
package com.solviren.myfurniture.__animateddisplay__.aqua.model.template;

import org.bukkit.util.EulerAngle;
import org.bukkit.util.Vector;

public class TemplateBoneImpl extends TemplateBone {

    public TemplateBoneImpl(String boneName, Vector position, EulerAngle rotation) {
        super(boneName, position, rotation);
    }
}
