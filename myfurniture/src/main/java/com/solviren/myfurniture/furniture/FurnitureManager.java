/*
 * Holds the loaded Furniture configurations and resolves which one an item stands for. Lookups by
 * id scan the loaded list, while item lookups read an id tag from the item and match it against
 * all objects. On servers newer than 1.13, the id sits in the item's persistent data under the
 * MF-ID key built in the constructor; on older ones it is read through NBT-API. When a furniture
 * config is loaded, its MF feature activators are handed to OptimizedEventsHandler.
 * methodObjectLoading goes back to FurnitureLoader to load an object by id.
 */
package com.solviren.myfurniture.furniture;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.furniture.activators.ActivatorMFFeature;
import com.solviren.myfurniture.listeners.optimize.OptimizedEventsHandler;
import com.solviren.score.SCore;
import com.solviren.score.features.custom.activators.activator.SActivator;
import com.solviren.score.sobject.SObject;
import com.solviren.score.sobject.SObjectWithFileManager;
import com.solviren.score.sobject.manager.ManagerWithBuildable;
import com.solviren.score.sobject.sactivator.SOption;
import com.solviren.score.utils.obfuscation.KeepMethod;

import de.tr7zw.nbtapi.NBTItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class FurnitureManager extends SObjectWithFileManager<Furniture> implements ManagerWithBuildable<Furniture> {

    private static FurnitureManager instance;

    private NamespacedKey key;

    public FurnitureManager() {
        super(MyFurniture.plugin, "Furniture");
        if (!SCore.is1v13Less()) {
            // key stays null on 1.13 and older; only the newer-version branch of
            // getFurniture(ItemStack, List) reads it.
            this.key = new NamespacedKey(MyFurniture.getPluginSt(), "MF-ID");
        }
    }

    @KeepMethod
    @Override
    public void actionOnObjectWhenLoading(Furniture newFurniture) {
        // Each activator's option is read, but only options of ActivatorMFFeature activators reach
        // the optimized event handler.
        for (SActivator activator : newFurniture.getActivators().getActivators().values()) {
            SOption option = activator.getOption();
            if (activator instanceof ActivatorMFFeature) {
                OptimizedEventsHandler.getInstance().read(option);
            }
        }
    }

    @KeepMethod
    @Override
    public void actionOnObjectWhenReloading(Furniture object) {

    }

    @KeepMethod
    @Override
    public Optional<Furniture> methodObjectLoading(String id) {
        // Delegates to the loader singleton; false is passed through unchanged.
        return FurnitureLoader.getInstance().getObjectById(id, false);
    }

    public static FurnitureManager getInstance() {
        if (instance == null) {
            instance = new FurnitureManager();
        }
        return instance;
    }

    /**
     * Exact, case-sensitive match on the id over the loaded objects only; an empty list gives
     * false.
     */
    public boolean isValidID(String id) {
        for (Furniture item : getLoadedObjects()) {
            if (item.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public Optional<Furniture> getFurniture(String id) {
        for (Furniture item : getLoadedObjects()) {
            if (item.getId().equals(id)) {
                return Optional.of(item);
            }
        }
        return Optional.empty();
    }

    public Optional<Furniture> getFurniture(ItemStack itemStack) {
        return Optional.ofNullable(getFurniture(itemStack, new ArrayList<>()));
    }

    /**
     * Returns null, not an Optional, for a null item (the getItemMeta call throws and the
     * NullPointerException is caught), air on old versions, an item with no meta or no tag on
     * newer versions, or an id no object has. Example: an item whose MF-ID holds "chair" returns
     * the object with id "chair" from getAllObjects().
     */
    public Furniture getFurniture(ItemStack item, List<String> whiteListedID) {
        ItemMeta itemMeta = null;
        boolean hasItemMeta;
        try {
            hasItemMeta = (itemMeta = item.getItemMeta()) != null;
        } catch (NullPointerException error) {
            return null;
        }

        // An empty id means no tag was found and skips the search below.
        String id = "";
        if (SCore.is1v13Less()) {
            if (item == null || item.getType() == Material.AIR) {
                return null;
            }

            if (SCore.hasNBTAPI) {
                NBTItem nbti = new NBTItem(item);

                if (nbti.hasKey("EB-ID")) {
                    id = nbti.getString("EB-ID");
                }
            }
        } else if (!hasItemMeta) {

        } else {
            // get returns null when the key is missing; that case is mapped back to the empty id.
            id = itemMeta.getPersistentDataContainer().get(key, PersistentDataType.STRING);
            if (id == null) {
                id = "";
            }
        }
        if (!id.isEmpty()) {
            // Searches getAllObjects(), unlike the id lookups above, which use getLoadedObjects().
            for (Furniture infoItem : this.getAllObjects()) {
                if (infoItem.getId().equals(id)) {
                    return infoItem;
                }
            }
        }
        return null;
    }

    @KeepMethod
    @Override
    public Optional<SObject> getObject(ItemStack itemStack) {
        // Widens Optional<Furniture> to Optional<SObject> for the manager interface.
        return getFurniture(itemStack).map(furniture -> furniture);
    }
}
