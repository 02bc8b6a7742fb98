/*
 * Declares an empty public class with no fields or methods.
 */
package com.solviren.myfurniture.__animateddisplay__.aqua.model.math;

public class MathUtil {
}
