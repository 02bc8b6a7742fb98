/*
 * Holds one bone's parsed definition and spawns its item display. placeBone maps the bone name to
 * a custom model data value and offsets the base location by the bone position. It spawns an
 * ITEM_DISPLAY there and keeps it only for bone5, bone7 and top, giving those a white dye item
 * with that model data and a fixed billboard.
 */
package com.solviren.myfurniture.__animateddisplay__.tryy;

import com.solviren.score.SolvirenDev;
import com.solviren.score.utils.logging.Utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Display;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;

public class Bone {
    String name;
    BoneType type;
    List<String> parents;
    Position position;
    Rotation rotation;

    public Bone(String name, BoneType type, List<String> parents, Position position, Rotation rotation) {
        this.name = name;
        this.type = type;
        this.parents = parents;
        this.position = position;
        this.rotation = rotation;
    }

    public List<Display> placeBone(Location loc) {
        List<Display> displays = new ArrayList<>();
        // Zeroes pitch and yaw on the caller's Location itself, so AnimatedDisplay's stored
        // location changes too.
        loc.setPitch(0);
        loc.setYaw(0);


        // Names missing from the switch keep 0, though only the three kept bones reach the item
        // code below.
        int customModelData = 0;

        switch (this.name) {
            case "bone6": {
                customModelData = 2;
                break;
            }
            case "bone7": {
                customModelData = 3;
                break;
            }
            case "bone8": {
                customModelData = 4;
                break;
            }
            case "bone5": {
                customModelData = 5;
                break;
            }
            case "bone10": {
                customModelData = 6;
                break;
            }
            case "bone9": {
                customModelData = 7;
                break;
            }
            case "bone12": {
                customModelData = 8;
                break;
            }
            case "top": {
                customModelData = 9;
                break;
            }
            case "bone4": {
                customModelData = 10;
                break;
            }
            case "bone3": {
                customModelData = 11;
                break;
            }
            case "bone2": {
                customModelData = 12;
                break;
            }
            case "bone": {
                customModelData = 13;
                break;
            }
            case "crate": {
                customModelData = 14;
                break;
            }

            default:
                break;
        }



        // The bone's position is added to loc. Example: loc (10, 64, 10) with pos (1, 2, 3) gives
        // (11.5, 66, 12.5), then Y becomes 65.913 after the shift below.
        Location placeLoc = loc.clone();
        placeLoc.setX(loc.getX() + 0.5 + position.getX());
        placeLoc.setY(loc.getY() + position.getY());
        placeLoc.setZ(loc.getZ() - 0.5 + position.getZ());

        SolvirenDev.testMsg("bone name: " + name + " position: " + position.getX() + " " + position.getY() + " " + position.getZ(), true);


        placeLoc = placeLoc.add(0, -0.087, 0);
        if ( name.equals("bone7") || name.equals("bone5")){
            placeLoc = placeLoc.add(0, -0.000, 0);
            SolvirenDev.testMsg("bone7 or bone5 >> "+placeLoc, true);
        }

        // The entity is spawned before the name check, so a discarded bone's display exists
        // briefly and is removed at once.
        ItemDisplay itemDisplay = (ItemDisplay) loc.getWorld().spawnEntity(placeLoc, EntityType.ITEM_DISPLAY);


        // Every other bone returns the empty list, so playAnimation has no display to animate for
        // it.
        if(name.equals("bone5")) Utils.sendConsoleMsg("bone5 >> "+ itemDisplay.getUniqueId());
        else if(name.equals("bone7")) Utils.sendConsoleMsg("bone7 >> "+ itemDisplay.getUniqueId());
        else if(name.equals("top")) Utils.sendConsoleMsg("top >> "+ itemDisplay.getUniqueId());
        else {itemDisplay.remove(); return displays;}

        // FIXED stops the item from turning toward the viewer, so only the transformation sets its
        // orientation.
        itemDisplay.setBillboard(Display.Billboard.FIXED);

        // Custom model data on the item lets a resource pack choose the model per bone; white dye
        // is the base item.
        ItemStack itemStack = new ItemStack(Material.WHITE_DYE);
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setCustomModelData(customModelData);
        itemStack.setItemMeta(itemMeta);

        itemDisplay.setItemStack(itemStack);
        // Zero durations make the initial position and transform apply at once instead of
        // blending.
        itemDisplay.setInterpolationDuration(0);
        itemDisplay.setInterpolationDelay(0);
        itemDisplay.setTeleportDuration(0);

        // The transformation is edited and then written back with setTransformation, which is what
        // updates the entity.
        Transformation transformation = itemDisplay.getTransformation();
        Quaternionf leftRotation = transformation.getLeftRotation();

        if(name.equals("bone7") || name.equals("bone5") ){
            float rotateY = (float) 0.3839724;
            // rotateLocalY takes radians, so 0.3839724 turns these two bones about 22 degrees
            // around Y; keyframes later replace only the right rotation, so this turn stays.
            leftRotation.rotateLocalY(rotateY);
        }


        transformation.getLeftRotation().set(leftRotation);

        itemDisplay.setTransformation(transformation);

        displays.add(itemDisplay);

        return displays;

    }

    public String getName() {
        return name;
    }

    public BoneType getType() {
        return type;
    }

    public List<String> getParents() {
        return parents;
    }

    public Position getPosition() {
        return position;
    }

    public Rotation getRotation() {
        return rotation;
    }
}
