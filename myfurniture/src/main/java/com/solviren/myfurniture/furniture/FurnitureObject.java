/*
 * Wraps an item stack together with the Furniture config it is tagged with and the InternalData
 * (usage, owner, variables) it carries, and places that furniture in the world. Two constructors
 * resolve the config from the item through FurnitureManager and read the item's data. The third
 * starts from a known config and tags the item through build(). createFurniturePlaced copies the
 * data, picks a creation and schedules placement at the location. The spawned main entity is then
 * tagged with the same MF-ID and registered with FurniturePlacedManager. updateVariable changes
 * the stored variables and rebuilds their real values against the item.
 */
package com.solviren.myfurniture.furniture;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.furniture.creations.CreationAbstract;
import com.solviren.myfurniture.furniture.creations.Creations;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlacedManager;
import com.solviren.score.SCore;
import com.solviren.score.SolvirenDev;
import com.solviren.score.api.myfurniture.config.FurnitureInterface;
import com.solviren.score.api.myfurniture.config.FurnitureObjectInterface;
import com.solviren.score.sobject.InternalData;
import com.solviren.score.utils.DynamicMeta;
import com.solviren.score.utils.emums.VariableUpdateType;
import com.solviren.score.utils.itemwriter.ItemKeyWriterReader;
import com.solviren.score.utils.itemwriter.ItemKeyWriterReaderManager;
import com.solviren.score.utils.numbers.NTools;
import com.solviren.score.utils.obfuscation.KeepMethod;
import com.solviren.score.utils.place.OverrideMode;
import com.solviren.score.utils.writer.NameSpaceKeyWriterReader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FurnitureObject implements FurnitureObjectInterface {

    private Furniture config;
    private InternalData internalData;
    private ItemStack item;
    private boolean valid;

    /**
     * Writer that addFurnitureTag uses to store the MF-ID on the item; it is taken from the shared
     * manager when the object is created.
     */
    private ItemKeyWriterReader itemKeyWriterReader = ItemKeyWriterReaderManager.getInstance().getItemKeyWriterReader();

    private static final boolean DEBUG = false;

    public FurnitureObject(@NotNull ItemStack item) {
        this.item = item;
        Optional<Furniture> myFurnitureOpt = FurnitureManager.getInstance().getFurniture(item);
        // valid is false for an item without a known MF-ID; config then stays null, internalData
        // stays empty, and build() returns the item untouched.
        this.valid = myFurnitureOpt.isPresent();
        this.internalData = new InternalData();

        if (valid) {
            this.config = myFurnitureOpt.get();
            loadFurnitureInfos();
        }
    }

    public FurnitureObject(@NotNull ItemStack item, List<String> whiteListedID) {
        this.item = item;
        // Same as the constructor above, except that this manager variant returns null instead of
        // an empty Optional.
        this.config = FurnitureManager.getInstance().getFurniture(item, whiteListedID);
        this.valid = config != null;
        this.internalData = new InternalData();
        if (valid) loadFurnitureInfos();
    }

    /**
     * When item is null, a BASE_MATERIAL stack is made and given the config's item model (if
     * set); build() then always tags it with MF-ID.
     */
    public FurnitureObject(@Nullable ItemStack item, @NotNull Furniture config, @Nullable InternalData internalData) {
        this.valid = true;
        this.config = config;
        this.internalData = internalData;
        // A missing InternalData is replaced by an empty one, so later calls such as clone() in
        // createFurniturePlaced have data to work on.
        if (internalData == null) this.internalData = new InternalData();
        this.item = item;
        if (item == null) {
            this.item = new ItemStack(MyFurniture.BASE_MATERIAL);
            ItemMeta meta = this.item.getItemMeta();
            if (meta != null) {
                config.getItemModel().getValue().ifPresent(model -> meta.setItemModel(NamespacedKey.fromString(model)));
                this.item.setItemMeta(meta);
            }
        } else if (!item.hasItemMeta()) {
            // Gives a stack that has no meta the meta of a copy, so build() has a meta to wrap.
            this.item.setItemMeta(new ItemStack(item).getItemMeta());
        }
        build();
    }

    public void loadFurnitureInfos() {
        if (item != null) {
            // An item without meta first gets a fresh meta for its material, so loadFromItem reads
            // an item that has one.
            if (!item.hasItemMeta()) item.setItemMeta(new ItemStack(item.getType()).getItemMeta());
            internalData.loadFromItem(item, getConfig());
        }
    }

    /**
     * This method generate the final item
     *
     * @return The final item
     */
    public ItemStack build() {
        if (valid) {
            // The tag is written through DynamicMeta and the result is set back on the item, so
            // the stack itself is changed as well as returned.
            DynamicMeta dMeta = new DynamicMeta(item.getItemMeta());
            addFurnitureTag(dMeta);
            item.setItemMeta(dMeta.getMeta());
        }

        return item;
    }

    public void addFurnitureTag(DynamicMeta dMeta) {
        itemKeyWriterReader.writeString(MyFurniture.plugin, item, dMeta, "MF-ID", config.getId());
    }

    public Optional<FurniturePlaced> createFurniturePlaced(@NotNull Location location, OverrideMode overrideMode, @Nullable Entity placer, @Nullable CreationAbstract creation, @Nullable InternalData overrideInternalData, @Nullable BlockFace blockFace) {
        SolvirenDev.testMsg("createFurniturePlaced", DEBUG);
        // Works on a clone, so overrides apply only to the placed furniture and this object's data
        // stays as it was.
        InternalData internalData = this.internalData.clone();
        if (overrideInternalData != null) {
            // A usage of -1 and a null owner in the override keep the cloned values. For example,
            // an override with usage 5 and no owner sets usage 5 and keeps this item's owner.
            if (overrideInternalData.getUsage() != -1) internalData.setUsage(overrideInternalData.getUsage());
            if (overrideInternalData.getOwnerUUID() != null) internalData.setOwnerUUID(overrideInternalData.getOwnerUUID());
        }
        // Without a given creation, one is chosen from the config.
        if (creation == null) creation = Creations.getCreation(config);

        CreationAbstract finalCreation = creation;
        // The corrected location is computed once, before scheduling, and serves both the
        // existing-furniture check and the placement.
        Location loc = creation.getTheCorrectedPlacementLocation(location, placer, blockFace);
        // A one-element array lets the scheduled task store its result. The returned value holds a
        // placed furniture only if the task has already run when runLocationTaskAsap returns;
        // otherwise it is empty.
        Optional<FurniturePlaced>[] result = new Optional[]{Optional.empty()};

        BukkitRunnable runnable = new BukkitRunnable() {
            @Override
            public void run() {
                SolvirenDev.testMsg("createFurniturePlaced 2", DEBUG);

                Optional<FurniturePlaced> existingOpt = FurniturePlacedManager.getInstance().getFurniturePlaced(loc);

                // Furniture already at the spot is removed, or broken with the CUSTOM break
                // method. With KEEP_EXISTING, it is kept and this placement stops, leaving the
                // result empty.
                if (existingOpt.isPresent()) {
                    switch (overrideMode) {
                        case REMOVE_EXISTING:
                            existingOpt.get().remove();
                            break;
                        case KEEP_EXISTING:
                            return;
                        case BREAK_EXISTING:
                            existingOpt.get().breakFurniture(null, true, null, FurniturePlaced.BreakMethod.CUSTOM);
                            break;
                    }
                }

                // Finally, place the furniture
                finalCreation.place(loc);
                finalCreation.afterPlacingModification(loc);

                Entity mainEntity = finalCreation.getMainEntity();

                PersistentDataContainer persistentDataContainer = mainEntity.getPersistentDataContainer();

                // The MF-ID tag and the saved data on the main entity link the world entity back
                // to its config id and to its usage, owner and variables.
                NameSpaceKeyWriterReader.writeString(SCore.plugin, persistentDataContainer, "MF-ID", getConfig().getId());
                internalData.saveInEntity(mainEntity);

                SolvirenDev.testMsg("createFurniturePlaced 5", DEBUG);

                FurniturePlaced furniturePlaced = new FurniturePlaced(mainEntity, loc, finalCreation,
                        config.getId(),
                        internalData);

                // The furniture is registered before its title spawns from its placeholders; the
                // hologram location is stored only when spawn returns one.
                FurniturePlacedManager.getInstance().addFurniturePlaced(furniturePlaced);
                Location holoLoc = config.getTitle().spawn(furniturePlaced.getLocation(), furniturePlaced.getPlaceholders());
                if (holoLoc != null) furniturePlaced.setHoloLocation(holoLoc);
                SolvirenDev.testMsg("createFurniturePlaced 6", DEBUG);
                result[0] = Optional.of(furniturePlaced);
                SolvirenDev.testMsg("createFurniturePlaced 7 ", DEBUG);
            }
        };
        // Runs through the scheduler hook for loc, so the world changes happen inside the task for
        // that location.
        SCore.schedulerHook.runLocationTaskAsap(runnable, loc);
        return result[0];
    }

    public void overrideConfig(Furniture furniture) {
        // Only the config is swapped; the MF-ID on the item and the valid flag are left unchanged.
        this.config = furniture;
    }

    @KeepMethod
    public boolean isValid() {
        return valid;
    }

    @KeepMethod
    public InternalData getInternalData() {
        return internalData;
    }

    @KeepMethod
    @Override
    public FurnitureInterface getFurnitureConfig() {
        return config;
    }

    public HashMap<String, String> getVariablesValues() {
        return (HashMap<String, String>) this.internalData.getVariables();
    }

    public String updateVariable(String variableName, String value, VariableUpdateType type) {
        // Names are upper-cased, so "coins" and "COINS" refer to the same variable.
        variableName = variableName.toUpperCase();
        Map<String, String> variables = this.internalData.getVariables();
        // MODIFICATION adds when both the new and stored values are numbers (stored "2" plus "3"
        // gives "5.0"); otherwise it appends strings, and an absent variable takes the value.
        if (type.equals(VariableUpdateType.MODIFICATION)) {

            if (NTools.isNumber(value) &&
                    variables.containsKey(variableName) && NTools.isNumber(variables.get(variableName))) {
                double newValue = Double.parseDouble(value);
                double oldValue = Double.parseDouble(variables.get(variableName));
                double addition = newValue + oldValue;
                variables.put(variableName, addition + "");

            } else variables.put(variableName, variables.getOrDefault(variableName, "") + "" + value);

        } else variables.put(variableName, value);

        UUID uuid = this.internalData.getOwnerUUID();

        // Types other than MODIFICATION overwrite the value outright. The real values are then
        // rebuilt from the updated variables, the item and the owner UUID.
        this.internalData.getVariableRealsList().buildWithCustomValues(variables, getItem(), uuid);

        // Returns the value as stored; after an addition, that is the text of the double.
        return variables.get(variableName);
    }

    public int getUsage() {
        return this.internalData.getUsage();
    }

    public Furniture getConfig() {
        return config;
    }

    public ItemStack getItem() {
        return item;
    }

    public ItemKeyWriterReader getItemKeyWriterReader() {
        return itemKeyWriterReader;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

}
