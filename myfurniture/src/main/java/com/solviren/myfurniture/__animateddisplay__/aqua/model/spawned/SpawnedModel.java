package com.solviren.myfurniture.__animateddisplay__.aqua.model.spawned;

/**
 * A model placed in the world, whose bones a bone reader makes.
 */
public class SpawnedModel {
}
