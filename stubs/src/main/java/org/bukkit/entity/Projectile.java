// Stand-in for the Paper server API (org.bukkit): a projectile.
package org.bukkit.entity;

public interface Projectile extends Entity {
}
