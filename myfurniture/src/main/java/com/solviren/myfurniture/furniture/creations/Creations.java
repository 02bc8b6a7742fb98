package com.solviren.myfurniture.furniture.creations;

import com.solviren.myfurniture.furniture.Furniture;

import org.jetbrains.annotations.NotNull;

/**
 * Chooses the creation that places a furniture in the world. Every furniture is a single item
 * display (Display): AnimatedDisplay needs a datapack function outside the plugin, and the
 * activators and bounding boxes expect a Display, so no furniture setting selects it.
 */
public class Creations {

    /**
     * No instances. The class only offers the static factory.
     */
    private Creations() {
    }

    /**
     * A new creation on each call, bound to the given furniture; the placed furniture owns it.
     */
    public static CreationAbstract getCreation(@NotNull Furniture furniture) {
        // Reads no furniture setting to choose. Every call yields a Display.
        return new Display(furniture);
    }
}
