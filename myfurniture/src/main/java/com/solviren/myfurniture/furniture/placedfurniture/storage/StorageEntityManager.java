package com.solviren.myfurniture.furniture.placedfurniture.storage;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.score.SCore;
import com.solviren.score.SolvirenDev;
import com.solviren.score.usedapi.AllWorldManager;
import com.solviren.score.utils.writer.NameSpaceKeyWriterReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.minecart.StorageMinecart;

/**
 * Tracks the storage minecarts of placed furniture, the ones tagged MF-CHEST with the uuid of
 * their furniture's main entity. They only hold the furniture's inventory, so they are kept
 * hidden from every player.
 */
public class StorageEntityManager {

    /**
     * With DEBUG set, every tracked entity is reported through testMsg.
     */
    private static final boolean DEBUG = true;

    private static StorageEntityManager instance;

    /**
     * Keyed by the entity's own uuid, so adding the same entity twice keeps one entry.
     */
    private final Map<UUID, Entity> storageEntities;

    public StorageEntityManager() {
        this.storageEntities = new HashMap<>();
    }

    public static StorageEntityManager getInstance() {
        if (instance == null) {
            instance = new StorageEntityManager();
        }
        return instance;
    }

    private static boolean isStorageEntity(Entity entity) {
        // Only storage minecarts are checked; the tag only has to be present, its value is not
        // read.
        if (!(entity instanceof StorageMinecart)) return false;
        return NameSpaceKeyWriterReader.readString(SCore.plugin, entity.getPersistentDataContainer(), "MF-CHEST").isPresent();
    }

    /**
     * Tracks the storage entity and hides it from the players online.
     */
    public void addEntity(Entity entity) {
        // A repeated add replaces the entry and hides the entity again from every online player.
        storageEntities.put(entity.getUniqueId(), entity);
        SolvirenDev.testMsg("StorageEntityManager add >> " + entity.getUniqueId(), DEBUG);
        // Only players online now; players who join later need hideAllEntitiesForPlayer.
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.hideEntity(MyFurniture.plugin, entity);
        }
    }

    /**
     * Tracks every storage entity found in the loaded worlds.
     */
    public void addAllEntities() {
        for (String worldName : AllWorldManager.getWorlds()) {
            Optional<World> worldOpt = AllWorldManager.getWorld(worldName);
            // Worlds that are named but not loaded are skipped.
            if (!worldOpt.isPresent()) continue;
            addEntities(worldOpt.get().getEntities());
        }
    }

    /**
     * Tracks the storage entities among the given ones (for example those of loaded chunks).
     */
    public void addEntities(Collection<Entity> entities) {
        for (Entity entity : entities) {
            if (isStorageEntity(entity)) addEntity(entity);
        }
    }

    /**
     * Stops tracking the given entities (for example those of unloaded chunks); the entities
     * themselves are left as they are.
     */
    public void removeEntities(Collection<Entity> entities) {
        for (Entity entity : entities) {
            // Entities that are not tracked are simply ignored.
            storageEntities.remove(entity.getUniqueId());
        }
    }

    /**
     * Hides every tracked storage entity from the player, for example when the player joins.
     */
    public void hideAllEntitiesForPlayer(Player player) {
        for (Entity entity : getEntities()) {
            // Removed entities are dropped on the way.
            if (entity.isDead()) {
                storageEntities.remove(entity.getUniqueId());
                continue;
            }
            player.hideEntity(MyFurniture.plugin, entity);
        }
    }

    /**
     * A copy, so callers can remove entries from the map while they loop over it.
     */
    private List<Entity> getEntities() {
        return new ArrayList<>(storageEntities.values());
    }
}
