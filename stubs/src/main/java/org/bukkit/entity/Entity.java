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

    boolean isInsideVehicle();

    Entity getVehicle();

    boolean leaveVehicle();

    List<Entity> getNearbyEntities(double x, double y, double z);

    Vector getVelocity();

    void setVelocity(Vector velocity);

    void setGravity(boolean gravity);

    void setInvisible(boolean invisible);

    void setInvulnerable(boolean flag);

    boolean isPersistent();

    void setPersistent(boolean persistent);

    void setSilent(boolean flag);

    boolean isGlowing();

    void setGlowing(boolean flag);

    void setCustomNameVisible(boolean flag);

    String getCustomName();

    Component customName();

    void customName(Component customName);

}
