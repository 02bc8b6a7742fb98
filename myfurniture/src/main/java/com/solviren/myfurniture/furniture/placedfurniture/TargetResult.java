/*
 * Holds one ray-target hit, as built by the manager's target search: the furniture hit, the id of
 * its bounding box that was struck, and the world location of the hit point.
 */
package com.solviren.myfurniture.furniture.placedfurniture;

import org.bukkit.Location;

public class TargetResult {

    private FurniturePlaced furniturePlaced;
    private String boundingBoxId;
    private Location hitLocation;

    public TargetResult(FurniturePlaced furniturePlaced, Location hitLocation, String boundingBoxId) {
        this.furniturePlaced = furniturePlaced;
        this.hitLocation = hitLocation;
        this.boundingBoxId = boundingBoxId;
    }

    public FurniturePlaced getFurniturePlaced() {
        return furniturePlaced;
    }

    public String getBoundingBoxId() {
        return boundingBoxId;
    }

    public Location getHitLocation() {
        return hitLocation;
    }
}
