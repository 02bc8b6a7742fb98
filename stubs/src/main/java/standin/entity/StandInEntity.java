// Stand-in server implementation: the shared state of every entity (position, passengers, flags, tags, persistent data).
package standin.entity;

import net.kyori.adventure.text.Component;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDismountEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;
import standin.StandInServer;
import standin.persistence.StandInDataContainer;
import standin.world.StandInWorld;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public abstract class StandInEntity implements Entity {
    protected final StandInServer server;
    private final UUID uuid;
    private final int entityId;
    private final EntityType type;
    private StandInWorld world;
    private Location location;
    private boolean removed;
    private final List<Entity> passengers = new ArrayList<>();
    private StandInEntity vehicle;
    private Vector velocity = new Vector();
    private boolean gravity = true;
    private boolean invisible;
    private boolean invulnerable;
    private boolean persistent = true;
    private boolean silent;
    private boolean glowing;
    private boolean customNameVisible;
    private Component customName;
    private final Set<String> tags = new LinkedHashSet<>();
    private final StandInDataContainer data = new StandInDataContainer();

    protected StandInEntity(StandInServer server, EntityType type, UUID uuid, Location location) {
        this.server = server;
        this.type = type;
        this.uuid = uuid;
        this.entityId = server.nextEntityId();
        this.world = (StandInWorld) location.getWorld();
        this.location = location.clone();
    }

    /** Width and height of the entity's box (0 for displays). */
    protected abstract double[] size();

    public BoundingBox getBoundingBox() {
        double[] s = size();
        Location l = getLocation();
        return new BoundingBox(l.getX() - s[0] / 2, l.getY(), l.getZ() - s[0] / 2, l.getX() + s[0] / 2, l.getY() + s[1], l.getZ() + s[0] / 2);
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public int getEntityId() {
        return entityId;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    /** Where the entity is; a passenger is where its vehicle is, with its own rotation. */
    @Override
    public Location getLocation() {
        if (vehicle != null) {
            // A passenger takes its vehicle's exact position here, without the riding offset above
            // the vehicle that a real server applies.
            Location l = vehicle.getLocation();
            l.setYaw(location.getYaw());
            l.setPitch(location.getPitch());
            return l;
        }
        return location.clone();
    }

    /** Sets the position and rotation without any check (moves between worlds too). */
    public void setLocationRaw(Location newLocation) {
        StandInWorld target = (StandInWorld) newLocation.getWorld();
        if (target != world && !removed) {
            world.removeEntity(this);
            world = target;
            world.addEntity(this);
        }
        this.location = newLocation.clone();
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public Chunk getChunk() {
        return getLocation().getChunk();
    }

    @Override
    public boolean teleport(Location target) {
        if (removed || !passengers.isEmpty()) return false;
        if (vehicle != null) leaveVehicle();
        setLocationRaw(target);
        server.updateTracking();
        return true;
    }

    @Override
    public CompletableFuture<Boolean> teleportAsync(Location target) {
        // The future is already complete because the move happens at once; Paper may complete it
        // only after the target chunk has loaded.
        return CompletableFuture.completedFuture(teleport(target));
    }

    @Override
    public void remove() {
        if (removed) return;
        eject();
        leaveVehicle();
        removed = true;
        world.removeEntity(this);
        server.updateTracking();
    }

    public boolean isRemoved() {
        return removed;
    }

    @Override
    public boolean isValid() {
        return !removed && world.hasEntity(this);
    }

    @Override
    public boolean isDead() {
        return removed;
    }

    @Override
    public List<Entity> getPassengers() {
        return new ArrayList<>(passengers);
    }

    @Override
    public boolean addPassenger(Entity passenger) {
        if (passenger == this || passengers.contains(passenger) || !(passenger instanceof StandInEntity p) || p.removed) return false;
        if (p.vehicle != null) p.leaveVehicle();
        Location own = p.location;
        // No EntityMountEvent is fired, so a listener cannot cancel the mount as it can on a Paper
        // server.
        passengers.add(p);
        p.vehicle = this;
        p.location = getLocation();
        p.location.setYaw(own.getYaw());
        p.location.setPitch(own.getPitch());
        return true;
    }

    @Override
    public boolean removePassenger(Entity passenger) {
        if (!passengers.remove(passenger)) return false;
        StandInEntity p = (StandInEntity) passenger;
        p.location = getLocation().add(0, 0.5, 0);
        p.vehicle = null;
        // The event fires after the passenger is already off, and its cancelled state is never
        // read; a real server keeps the passenger seated when the dismount is cancelled.
        server.getPluginManager().callEvent(new EntityDismountEvent(passenger, this));
        return true;
    }

    public boolean eject() {
        if (passengers.isEmpty()) return false;
        for (Entity p : getPassengers()) removePassenger(p);
        return true;
    }

    @Override
    public boolean isInsideVehicle() {
        return vehicle != null;
    }

    @Override
    public Entity getVehicle() {
        return vehicle;
    }

    @Override
    public boolean leaveVehicle() {
        return vehicle != null && vehicle.removePassenger(this);
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> list = new ArrayList<>(world.getNearbyEntities(getLocation(), x, y, z));
        list.remove(this);
        return list;
    }

    @Override
    public Vector getVelocity() {
        return velocity.clone();
    }

    @Override
    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    @Override
    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    @Override
    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    @Override
    public void setInvulnerable(boolean flag) {
        this.invulnerable = flag;
    }

    @Override
    public boolean isPersistent() {
        return persistent;
    }

    @Override
    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    @Override
    public void setSilent(boolean flag) {
        this.silent = flag;
    }

    @Override
    public boolean isGlowing() {
        return glowing;
    }

    @Override
    public void setGlowing(boolean flag) {
        this.glowing = flag;
    }

    @Override
    public void setCustomNameVisible(boolean flag) {
        this.customNameVisible = flag;
    }

    @Override
    public String getCustomName() {
        return customName == null ? null : StandInServer.plainText(customName);
    }

    @Override
    public Component customName() {
        return customName;
    }

    @Override
    public void customName(Component customName) {
        this.customName = customName;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    // An entity that is not a player hears no messages and holds no permissions.

    @Override
    public void sendMessage(String message) {
    }

    @Override
    public void sendMessage(String... messages) {
        for (String m : messages) sendMessage(m);
    }

    @Override
    public String getName() {
        return customName != null ? getCustomName() : type.name();
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public boolean isOp() {
        return false;
    }

    /**
     * Ignores the value, whereas CraftBukkit throws UnsupportedOperationException when an entity's
     * op status is changed.
     */
    @Override
    public void setOp(boolean value) {
    }

    @Override
    public boolean hasPermission(String name) {
        // Always false here, whereas a real entity is also granted any registered permission whose
        // default is true.
        return isOp();
    }

    @Override
    public Set<org.bukkit.permissions.PermissionAttachmentInfo> getEffectivePermissions() {
        return new LinkedHashSet<>();
    }

    /** One line for the console's entity list: id, type, location, tags, data. */
    public String describe() {
        Location l = getLocation();
        StringBuilder sb = new StringBuilder();
        sb.append('#').append(entityId).append(' ').append(type).append(' ').append(uuid)
                .append(String.format(java.util.Locale.ROOT, " %s %.2f %.2f %.2f", l.getWorld().getName(), l.getX(), l.getY(), l.getZ()));
        if (customName != null) sb.append(" name=\"").append(getCustomName()).append('"');
        if (!tags.isEmpty()) sb.append(" tags=").append(tags);
        if (!data.isEmpty()) sb.append(" data=").append(data);
        if (vehicle != null) sb.append(" riding=#").append(vehicle.getEntityId());
        if (!passengers.isEmpty()) sb.append(" passengers=").append(passengers.stream().map(p -> "#" + p.getEntityId()).toList());
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInEntity e && e.uuid.equals(uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + type + ", " + uuid + "}";
    }
}
