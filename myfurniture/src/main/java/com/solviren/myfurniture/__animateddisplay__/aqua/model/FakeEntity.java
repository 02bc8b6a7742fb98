/*
 * Contract for an entity that can be moved, rotated and shown or hidden per player, with optional
 * offsets for showing and positioning. It exposes both a uuid and the backing server entity.
 */
package com.solviren.myfurniture.__animateddisplay__.aqua.model;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.EulerAngle;
import org.bukkit.util.Vector;

public interface FakeEntity {

    void teleport(Location location);

    void setRightRotation(EulerAngle eulerAngle);

    void hide(Player player);

    void show(Player player);

    void show(Player player, Vector offset);

    void remove();

    void updateHeadRotation(Player player);

    void updatePosition(Player player);

    void updatePosition(Player player, Vector offset);

    UUID getId();

    Entity getEntity();
}
