package com.solviren.myfurniture.furniture.placedfurniture;

import org.bukkit.Location;

/**
 * Turns any location into the block grid position used by placed furniture. Look-ups use the
 * block's corner; placements use the centre of the block, where the display is spawned.
 */
public class LocationConverter {

    /**
     * @param location       the location to convert, never modified
     * @param keepRotation   keep the yaw and pitch of the location, otherwise both are 0
     * @param centerInBlock  move to the centre of the block (x, y and z + 0.5), otherwise the
     *                       block's corner (the floored coordinates)
     * @return a new location in the same world
     */
    public static Location convert(Location location, boolean keepRotation, boolean centerInBlock) {
        double offset = centerInBlock ? 0.5 : 0.0;
        // getBlockX/Y/Z floor the coordinates, so negative values move down a block: x = -0.3
        // becomes -1, or -0.5 when centred.
        Location converted = new Location(location.getWorld(),
                location.getBlockX() + offset,
                location.getBlockY() + offset,
                location.getBlockZ() + offset);
        // A Location built from world and coordinates alone has yaw and pitch 0.
        if (keepRotation) {
            converted.setYaw(location.getYaw());
            converted.setPitch(location.getPitch());
        }
        return converted;
    }
}
