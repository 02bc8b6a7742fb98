package com.solviren.myfurniture.__animateddisplay__.aqua.model.reader;

/**
 * Reads the template bones of a model into the bones of a spawned model.
 */
public class BoneReader {
}
