// Stand-in for the Paper server API (org.bukkit): a living entity.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.RayTraceResult;

public interface LivingEntity extends Entity {

    Location getEyeLocation();

    RayTraceResult rayTraceBlocks(double maxDistance);

    void swingMainHand();

    void swingOffHand();
}
