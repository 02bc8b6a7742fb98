/*
 * Wraps one real item display entity behind the FakeEntity contract. The constructor spawns the
 * entity and hands it to the factory to configure, and the other methods forward to it. Visibility
 * is set per player through the server's hide and show calls, keyed to the plugin instance.
 */
package com.solviren.myfurniture.__animateddisplay__.aqua.model;

import com.solviren.myfurniture.MyFurniture;

import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.entity.Display;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.Quaternionf;

public class DislayImpl implements FakeEntity {

    /**
     * Spawned as an ItemDisplay but held as Display, so only the shared display API is used.
     */
    private final Display display;

    public DislayImpl(Location location, Consumer<Display> factory) {
        display = location.getWorld().spawn(location, ItemDisplay.class);
        // The factory runs after the spawn, so it configures a live entity.
        factory.accept(display);
    }

    @Override
    public void teleport(Location location) {
        display.teleport(location);
    }

    @Override
    public void setRightRotation(EulerAngle eulerAngle) {
        // A one-tick interpolation delay, interpolation duration and teleport duration make
        // clients smooth the change instead of snapping.
        display.setInterpolationDelay(1);
        display.setInterpolationDuration(1);
        display.setTeleportDuration(1);
        Transformation transformation = display.getTransformation();
        Quaternionf quaternionf = new Quaternionf();
        // Rotations apply in X, Y, Z order with Y and Z negated, so an angle of 0.5 rad about Y
        // becomes rotateY(-0.5).
        quaternionf.rotateX((float) eulerAngle.getX());
        quaternionf.rotateY(-(float) eulerAngle.getY());
        quaternionf.rotateZ(-(float) eulerAngle.getZ());
        transformation.getRightRotation().set(quaternionf);
        display.setTransformation(transformation);
    }

    public void setHeadItem(ItemStack itemStack) {
    }

    @Override
    public void hide(Player player) {
        player.hideEntity(MyFurniture.plugin, display);
    }

    @Override
    public void show(Player player) {
        player.showEntity(MyFurniture.plugin, display);
    }

    @Override
    public void show(Player player, Vector offset) {
        player.showEntity(MyFurniture.plugin, display);
    }

    @Override
    public void remove() {
        display.remove();
    }

    @Override
    public void updateHeadRotation(Player player) {

    }

    @Override
    public void updatePosition(Player player) {

    }

    @Override
    public void updatePosition(Player player, Vector offset) {
        // The offset is added to the current location, so calls accumulate: two calls with (0,1,0)
        // raise the display by 2.
        Location pos = display.getLocation();
        Location newPos = pos.add(offset.getX(), offset.getY(), offset.getZ());
        display.teleport(newPos);
    }

    @Override
    public UUID getId() {
        return display.getUniqueId();
    }

    @Override
    public Display getEntity() {
        return display;
    }
}
