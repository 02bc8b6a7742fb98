// Stand-in for the Paper server API (org.bukkit): an entity.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.util.Vector;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public interface Entity extends CommandSender, PersistentDataHolder {
    UUID getUniqueId();

    int getEntityId();

    EntityType getType();

    Location getLocation();

    World getWorld();

    Chunk getChunk();

    boolean teleport(Location location);

    CompletableFuture<Boolean> teleportAsync(Location location);

    void remove();

    boolean isValid();

    boolean isDead();

    List<Entity> getPassengers();

    boolean addPassenger(Entity passenger);

    boolean removePassenger(Entity passenger);

    Entity getVehicle();

    boolean isInsideVehicle();

    boolean leaveVehicle();

    List<Entity> getNearbyEntities(double x, double y, double z);

    Vector getVelocity();

    void setVelocity(Vector velocity);

    boolean hasGravity();

    void setGravity(boolean gravity);

    boolean isInvisible();

    void setInvisible(boolean invisible);

    boolean isInvulnerable();

    void setInvulnerable(boolean flag);

    boolean isPersistent();

    void setPersistent(boolean persistent);

    boolean isSilent();

    void setSilent(boolean flag);

    boolean isGlowing();

    void setGlowing(boolean flag);

    boolean isCustomNameVisible();

    void setCustomNameVisible(boolean flag);

    String getCustomName();

    Component customName();

    void customName(Component customName);

}
