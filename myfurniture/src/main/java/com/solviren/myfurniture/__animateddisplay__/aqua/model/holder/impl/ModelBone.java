package com.solviren.myfurniture.__animateddisplay__.aqua.model.holder.impl;

/**
 * A bone of a spawned model, as a bone reader makes it from a template bone.
 */
public class ModelBone {
}
