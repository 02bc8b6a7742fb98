/*
 * Creates a FakeEntity at a location and lets the caller configure the spawned display.
 */
package com.solviren.myfurniture.__animateddisplay__.aqua.model;

import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.entity.Display;

public interface IEntityHandler {

    FakeEntity spawn(Location location, Consumer<Display> factory);
}
