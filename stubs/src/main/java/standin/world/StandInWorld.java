// Stand-in server implementation: a flat world (ground at y <= 63, air above unless set), its blocks, chunks and entities.
package standin.world;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.entity.minecart.StorageMinecart;
import org.bukkit.event.world.EntitiesLoadEvent;
import org.bukkit.event.world.EntitiesUnloadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;
import standin.StandInServer;
import standin.entity.StandInEntity;
import standin.entity.StandInItem;
import standin.entity.StandInItemDisplay;
import standin.entity.StandInStorageMinecart;
import standin.entity.StandInTextDisplay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

public class StandInWorld implements org.bukkit.World {
    public static final int GROUND_Y = 63;

    private record Pos(int x, int y, int z) {
    }

    private record ChunkPos(int x, int z) {
    }

    private final StandInServer server;
    private final String name;
    private final Map<Pos, Material> blocks = new HashMap<>();
    private final Map<UUID, StandInEntity> entities = new LinkedHashMap<>();
    private final Set<ChunkPos> unloadedChunks = new HashSet<>();
    private final Map<ChunkPos, List<StandInEntity>> storedEntities = new HashMap<>();

    public StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    // --- blocks

    /** The generated terrain: bedrock at the bottom, stone, dirt, grass at y 63, air above. */
    private static Material generated(int y) {
        if (y < -64 || y > GROUND_Y) return Material.AIR;
        if (y == -64) return Material.BEDROCK;
        if (y == GROUND_Y) return Material.GRASS_BLOCK;
        return y >= GROUND_Y - 3 ? Material.DIRT : Material.STONE;
    }

    public Material getType(int x, int y, int z) {
        Material m = blocks.get(new Pos(x, y, z));
        return m != null ? m : generated(y);
    }

    public void setType(int x, int y, int z, Material type) {
        if (type == null) type = Material.AIR;
        if (!type.isBlock()) throw new IllegalArgumentException("Cannot set a block to " + type);
        if (type == generated(y)) blocks.remove(new Pos(x, y, z));
        else blocks.put(new Pos(x, y, z), type);
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, x, y, z);
    }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public int getMinHeight() {
        return -64;
    }

    public int getMaxHeight() {
        return 320;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, GROUND_Y + 1, 0.5);
    }

    /**
     * Steps through the blocks along the ray (voxel by voxel) and returns the first block that is not air or a
     * fluid, with the face the ray enters it by and the point where it does.
     */
    @Override
    public RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance) {
        if (direction.lengthSquared() == 0 || maxDistance <= 0) return null;
        Vector d = direction.clone().normalize();
        double px = start.getX(), py = start.getY(), pz = start.getZ();
        int x = (int) Math.floor(px), y = (int) Math.floor(py), z = (int) Math.floor(pz);
        if (hits(x, y, z)) return new RayTraceResult(new Vector(px, py, pz), getBlockAt(x, y, z), dominantFace(d));
        int stepX = (int) Math.signum(d.getX()), stepY = (int) Math.signum(d.getY()), stepZ = (int) Math.signum(d.getZ());
        double tMaxX = boundary(px, d.getX()), tMaxY = boundary(py, d.getY()), tMaxZ = boundary(pz, d.getZ());
        double tDeltaX = stepX == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / d.getX());
        double tDeltaY = stepY == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / d.getY());
        double tDeltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / d.getZ());
        while (true) {
            double t;
            BlockFace face;
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                x += stepX;
                tMaxX += tDeltaX;
                face = stepX > 0 ? BlockFace.WEST : BlockFace.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                y += stepY;
                tMaxY += tDeltaY;
                face = stepY > 0 ? BlockFace.DOWN : BlockFace.UP;
            } else {
                t = tMaxZ;
                z += stepZ;
                tMaxZ += tDeltaZ;
                face = stepZ > 0 ? BlockFace.NORTH : BlockFace.SOUTH;
            }
            if (t > maxDistance || y < getMinHeight() - 1 || y > getMaxHeight() + 1) return null;
            if (hits(x, y, z)) {
                Vector hit = new Vector(px + d.getX() * t, py + d.getY() * t, pz + d.getZ() * t);
                return new RayTraceResult(hit, getBlockAt(x, y, z), face);
            }
        }
    }

    /**
     * Every material that is not air, water or lava counts as a full cube, where the server ray
     * traces against each block's own shape, so slabs, torches or grass give other hits.
     */
    private boolean hits(int x, int y, int z) {
        Material m = getType(x, y, z);
        return !m.isAir() && m != Material.WATER && m != Material.LAVA;
    }

    private static double boundary(double p, double d) {
        if (d > 0) return (Math.floor(p) + 1 - p) / d;
        if (d < 0) return (p - Math.floor(p)) / -d;
        return Double.POSITIVE_INFINITY;
    }

    private static BlockFace dominantFace(Vector d) {
        double ax = Math.abs(d.getX()), ay = Math.abs(d.getY()), az = Math.abs(d.getZ());
        if (ay >= ax && ay >= az) return d.getY() > 0 ? BlockFace.DOWN : BlockFace.UP;
        if (ax >= az) return d.getX() > 0 ? BlockFace.WEST : BlockFace.EAST;
        return d.getZ() > 0 ? BlockFace.NORTH : BlockFace.SOUTH;
    }

    // --- chunks

    @Override
    public Chunk getChunkAt(int x, int z) {
        // Returns a new chunk object without loading it, so a chunk unloaded with unloadChunk
        // stays unloaded, where on a server getChunkAt loads or generates the chunk.
        return new StandInChunk(this, x, z);
    }

    @Override
    public Chunk getChunkAt(Location location) {
        return getChunkAt(location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }

    @Override
    public boolean isChunkLoaded(int x, int z) {
        // Every chunk counts as loaded until unloadChunk is called for it, where on a server a
        // chunk is loaded only once something loads it.
        return !unloadedChunks.contains(new ChunkPos(x, z));
    }

    /** Unloads the chunk: its entities (not players) fire EntitiesUnloadEvent, then leave the world until it loads again. */
    @Override
    public boolean unloadChunk(int x, int z) {
        if (!isChunkLoaded(x, z)) return true;
        List<StandInEntity> leaving = new ArrayList<>();
        for (StandInEntity e : entities.values()) {
            if (e instanceof Player) continue;
            Location l = e.getLocation();
            if (l.getBlockX() >> 4 == x && l.getBlockZ() >> 4 == z) leaving.add(e);
        }
        server.getPluginManager().callEvent(new EntitiesUnloadEvent(getChunkAt(x, z), new ArrayList<>(leaving)));
        unloadedChunks.add(new ChunkPos(x, z));
        for (StandInEntity e : leaving) entities.remove(e.getUniqueId());
        storedEntities.put(new ChunkPos(x, z), leaving);
        server.updateTracking();
        return true;
    }

    /** Loads the chunk again: the persistent entities it held come back (the others were not saved) and fire EntitiesLoadEvent. */
    public boolean loadChunk(int x, int z) {
        if (!unloadedChunks.remove(new ChunkPos(x, z))) return false;
        List<Entity> back = new ArrayList<>(storedEntities.remove(new ChunkPos(x, z)));
        back.removeIf(e -> ((StandInEntity) e).isRemoved() || !e.isPersistent());
        for (Entity e : back) entities.put(e.getUniqueId(), (StandInEntity) e);
        server.getPluginManager().callEvent(new EntitiesLoadEvent(back));
        server.updateTracking();
        return true;
    }

    @Override
    public boolean refreshChunk(int x, int z) {
        // Sends nothing to any player and only reports whether the chunk is loaded, where the
        // server resends the chunk to the clients that see it.
        return isChunkLoaded(x, z);
    }

    // --- entities

    public void addEntity(StandInEntity entity) {
        Location l = entity.getLocation();
        loadChunk(l.getBlockX() >> 4, l.getBlockZ() >> 4);
        entities.put(entity.getUniqueId(), entity);
    }

    public void removeEntity(StandInEntity entity) {
        entities.remove(entity.getUniqueId());
    }

    public boolean hasEntity(StandInEntity entity) {
        return entities.get(entity.getUniqueId()) == entity;
    }

    public StandInEntity getEntity(UUID uuid) {
        return entities.get(uuid);
    }

    @Override
    public List<Entity> getEntities() {
        return new ArrayList<>(entities.values());
    }

    /** The entities whose box meets the box of half-sizes x, y, z around the location. */
    @Override
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        BoundingBox box = new BoundingBox(location.getX() - x, location.getY() - y, location.getZ() - z,
                location.getX() + x, location.getY() + y, location.getZ() + z);
        List<Entity> found = new ArrayList<>();
        for (StandInEntity e : entities.values()) if (e.getBoundingBox().overlaps(box)) found.add(e);
        return found;
    }

    private <T extends StandInEntity> T add(T entity, Consumer<? super T> function) {
        if (function != null) function.accept(entity);
        addEntity(entity);
        server.updateTracking();
        return entity;
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        return switch (type) {
            case ITEM_DISPLAY -> add(new StandInItemDisplay(server, at(location)), null);
            case TEXT_DISPLAY -> add(new StandInTextDisplay(server, at(location)), null);
            case CHEST_MINECART -> add(new StandInStorageMinecart(server, at(location)), null);
            // Only item displays, text displays and chest minecarts can be spawned here; any other
            // type throws, where the server spawns any spawnable entity type.
            default -> throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
        };
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        return spawn(location, clazz, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function) {
        StandInEntity entity;
        if (clazz == ItemDisplay.class) entity = new StandInItemDisplay(server, at(location));
        else if (clazz == TextDisplay.class) entity = new StandInTextDisplay(server, at(location));
        else if (clazz == StorageMinecart.class) entity = new StandInStorageMinecart(server, at(location));
        else throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
        return (T) add(entity, (Consumer<? super StandInEntity>) (Consumer<?>) function);
    }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        return add(new StandInItem(server, at(location), item), null);
    }

    private Location at(Location location) {
        Location l = location.clone();
        l.setWorld(this);
        return l;
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "World{" + name + "}";
    }
}
