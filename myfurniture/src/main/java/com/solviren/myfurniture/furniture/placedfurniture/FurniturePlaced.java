/*
 * Wraps one piece of furniture placed in the world. It ties a main entity to its world-side
 * creation, the id of its furniture definition and per-instance internal data (owner, usage,
 * variables), and it writes that data back into the entity's persistent data. An instance is built
 * either from all of its parts or from an entity tagged "MF-ID" whose definition is then looked up
 * among the loaded furniture. The caller passes each player's distance to update, which toggles
 * the entity's visibility and the packet-sent bounding boxes kept per player in packetsEntities.
 * Breaking runs a permission check and two cancellable events, then drops the item and calls
 * remove, which tears down the animation, bounding boxes, creation, title and linked storage
 * minecart before deregistering the instance. While a bbmodel animation is registered under the
 * main entity's UUID, the furniture stays hidden.
 */
package com.solviren.myfurniture.furniture.placedfurniture;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.api.events.FurnitureBreakEvent;
import com.solviren.myfurniture.editor.FurnituresPlacedEditor;
import com.solviren.myfurniture.features.animation.AnimationInstance;
import com.solviren.myfurniture.features.animation.BBModelParser;
import com.solviren.myfurniture.features.animation.BBModelSpawner;
import com.solviren.myfurniture.features.animation.FurnitureAnimationManager;
import com.solviren.myfurniture.features.display.DisplayFeatures;
import com.solviren.myfurniture.furniture.Furniture;
import com.solviren.myfurniture.furniture.FurnitureManager;
import com.solviren.myfurniture.furniture.FurnitureObject;
import com.solviren.myfurniture.furniture.creations.CreationAbstract;
import com.solviren.myfurniture.furniture.creations.Creations;
import com.solviren.myfurniture.furniture.creations.Display;
import com.solviren.myfurniture.furniture.placedfurniture.editor.FurniturePlacedEditorManager;
import com.solviren.myfurniture.playersettings.PlayerSettings;
import com.solviren.myfurniture.playersettings.PlayerSettingsManager;
import com.solviren.myfurniture.utils.ShulkerPacketUtilPacketEvent;
import com.solviren.score.SCore;
import com.solviren.score.SolvirenDev;
import com.solviren.score.api.myfurniture.config.placed.FurniturePlacedInterface;
import com.solviren.score.editor.NewGUIManager;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.features.custom.activators.activator.SActivator;
import com.solviren.score.features.custom.variables.real.VariableReal;
import com.solviren.score.features.custom.variables.update.group.VariableUpdateGroupFeature;
import com.solviren.score.features.custom.variables.update.variable.VariableUpdateFeature;
import com.solviren.score.menu.GUI;
import com.solviren.score.sobject.InternalData;
import com.solviren.score.sobject.SObject;
import com.solviren.score.sobject.SObjectEditable;
import com.solviren.score.sobject.menu.NewSObjectsManagerEditor;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.DropType;
import com.solviren.score.utils.emums.VariableUpdateType;
import com.solviren.score.utils.numbers.NTools;
import com.solviren.score.utils.obfuscation.KeepMethod;
import com.solviren.score.utils.placeholders.StringPlaceholder;
import com.solviren.score.utils.writer.NameSpaceKeyWriterReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.entity.minecart.StorageMinecart;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FurniturePlaced extends SObject<FurniturePlaced, GUI, NewGUIManager<GUI>> implements SObjectEditable, FurniturePlacedInterface {

    /**
     * Passed as the flag of the test messages in updateVariables and
     * updateVariable(VariableUpdateFeature, ...).
     */
    private final static Boolean DEBUG = true;

    /**
     * Its UUID keys the running animation and its persistent data holds MF-ID and the internal
     * data. Per-player hide and show act on this entity.
     */
    @Getter
    @Setter
    private Entity mainEntity;
    @Getter
    @Setter
    private Location location;
    /**
     * Where the title hologram sits; null until updateTitle gets a non-null location back from the
     * title update, and remove clears the title only when it is set.
     */
    @Getter
    @Setter
    private Location holoLocation;
    @Getter
    @Setter
    private CreationAbstract creation;
    @Getter
    @Setter
    private String MF_ID;
    @Getter
    @Setter
    private InternalData internalData;

    /**
     * Set at the start of remove; addBoundingBoxes, showFurniture, updateTitle and the last step
     * of breakFurniture return early once it is true.
     */
    @Getter
    @Setter
    private boolean isRemoved;

    /**
     * True only when the entity constructor found a loaded furniture for the entity's MF-ID; the
     * full constructor and clone leave it false.
     */
    @Getter
    @Setter
    private boolean isMyFurniture;

    /**
     * updateVariable(String, ...) dereferences this without a check, so it must be set before
     * variables are updated by name.
     */
    @Getter
    @Setter
    private FileConfiguration fileConfiguration;
    /**
     * Player to the client-side entity ids sent for that player's bounding boxes; a key is present
     * only after spawnBoundingBoxFor returned, and it is how update decides whether boxes exist.
     */
    @Getter
    @Setter
    private Map<Player, List<Integer>> packetsEntities;
    @Getter
    @Setter
    private boolean saveLaunched;

    public FurniturePlaced(@NotNull Entity mainEntity, @NotNull Location location, @NotNull CreationAbstract creation, @NotNull String MF_ID, @NotNull InternalData internalData) {
        // The SObject id is a fresh random UUID, so two instances built for the same entity get
        // different ids.
        super(MyFurniture.plugin, UUID.randomUUID().toString(), FeatureSettingsSCore.FURNITUREPLACED);
        this.mainEntity = mainEntity;
        this.isRemoved = false;
        this.isMyFurniture = false;
        this.location = location;
        this.MF_ID = MF_ID;
        this.creation = creation;
        this.internalData = internalData;
        this.packetsEntities = new HashMap<>();
    }

    /**
     * Regenerate datas from the entity
     * Rebuilds a placed furniture from an existing entity. Without an "MF-ID" tag, MF_ID, creation
     * and internalData stay null and isMyFurniture stays false; with a tag whose furniture is not
     * loaded, only MF_ID is set.
     */
    public FurniturePlaced(@NotNull Entity entity) {
        super(MyFurniture.plugin, UUID.randomUUID().toString(), FeatureSettingsSCore.FURNITUREPLACED);
        this.mainEntity = entity;
        this.isRemoved = false;
        this.isMyFurniture = false;
        this.packetsEntities = new HashMap<>();
        this.location = entity.getLocation();

        PersistentDataContainer persistentDataContainer = mainEntity.getPersistentDataContainer();
        // The tag is read under SCore's plugin namespace, the same one replaceFurnitureConfig
        // writes it with.
        Optional<String> MFIDOpt = NameSpaceKeyWriterReader.readString(SCore.plugin, persistentDataContainer, "MF-ID");
        if (MFIDOpt.isEmpty()) return;
        this.MF_ID = MFIDOpt.get();

        // Regenerate the furniture
        Optional<Furniture> furnitureOptional = FurnitureManager.getInstance().getLoadedObjectWithID(this.MF_ID);
        if (furnitureOptional.isPresent()) {

            this.isMyFurniture = true;

            Furniture furniture = furnitureOptional.get();
            // The creation type comes from the definition and is then loaded from the existing
            // entity instead of being placed anew.
            this.creation = Creations.getCreation(furniture);
            this.creation.load(entity);

            // Regenerate internal datas
            this.internalData = new InternalData();
            // Owner, usage and variables are read back from what saveInEntity stored on the
            // entity, using the definition for defaults and variable setup.
            this.internalData.loadFromEntity(entity, furniture);
        }
    }

    /**
     * A usage of -1 means unlimited, and a modification of 0 does nothing. With usage 3, a change
     * of -3 gives 0, so the furniture is broken with no player, no drop and BreakMethod.CUSTOM,
     * and the stored usage is not lowered. A change of -1 stores 2, and positive changes add.
     */
    public void changeUsage(int usageModification) {
        SolvirenDev.testMsg("MF changeUsage: " + usageModification, true);
        if (this.internalData.getUsage() == -1) return; // -1 = no usage
        if (this.internalData.getUsage() + usageModification <= 0 && usageModification != 0) {
            breakFurniture(null, false, null, BreakMethod.CUSTOM); // No usage left breaking the furniture

        } else if (usageModification != 0) {
            this.internalData.setUsage(this.internalData.getUsage() + usageModification);
            // Calling setUsage with the value just set is what writes it into the entity.
            setUsage(this.internalData.getUsage());
        }
    }

    /**
     * Each call writes the whole internal data into the main entity at once, so the value survives
     * a rebuild from the entity.
     */
    public void setUsage(int usage) {
        SolvirenDev.testMsg("MF setUsage: " + usage, true);
        this.internalData.setUsage(usage);
        this.internalData.saveInEntity(getMainEntity());
    }

    public void updateUsage(int usage) {
        this.setUsage(usage);
    }

    /**
     * Built anew on each call from the current owner, the usage as a string and the live variable
     * list.
     */
    public StringPlaceholder getPlaceholders() {

        StringPlaceholder placeholder = new StringPlaceholder();

        placeholder.setOwnerPlcHldr(this.internalData.getOwnerUUID());
        placeholder.setUsage(this.internalData.getUsage() + "");
        placeholder.setVariables(this.internalData.getVariableRealsList());

        return placeholder;
    }

    public String getFurnitureID(){
        return this.MF_ID;
    }

    public Location getTitleLocation(){
        return this.holoLocation;
    }

    @Override
    @KeepMethod
    public List<FeatureInterface> getFeatures() {
        return new ArrayList<>();
    }

    @Override
    @KeepMethod
    public String getParentInfo() {
        return null;
    }

    /**
     * Placed furniture has neither a configuration section nor a file of its own, and its state is
     * read from and saved into the main entity.
     */
    @Override
    public ConfigurationSection getConfigurationSection() {
        return null;
    }

    @Override
    public File getFile() {
        return null;
    }

    @KeepMethod
    public void reload() {

    }

    @Override
    @KeepMethod
    public void openEditor(@NotNull Player player) {
        FurniturePlacedEditorManager.getInstance().startEditing(player, this);
    }

    /**
     * Opens the general manager editor over a new FurnituresPlacedEditor, and not the editor for
     * this instance.
     */
    @KeepMethod
    public void openBackEditor(@NotNull Player player) {
        NewSObjectsManagerEditor.getInstance().startEditing(player, new FurnituresPlacedEditor());
    }

    @Override
    @KeepMethod
    public List<String> load(SPlugin sPlugin, ConfigurationSection conf, boolean b) {
        return null;
    }

    @Override
    @KeepMethod
    public void save(ConfigurationSection configurationSection) {

    }

    @Override
    @KeepMethod
    public FurniturePlaced getValue() {
        return null;
    }

    @Override
    @KeepMethod
    public FurniturePlaced initItemParentEditor(GUI event, int slot) {
        return null;
    }

    @KeepMethod
    public void updateItemParentEditor(GUI event) {

    }

    @KeepMethod
    public void reset() {

    }

    /**
     * The new wrapper shares the same entity, creation and InternalData objects by reference, so
     * changes through either one show in both. It gets a new random id, an empty packet map and
     * isMyFurniture false.
     */
    @Override
    @KeepMethod
    public FurniturePlaced clone(FeatureParentInterface parent) {
        return new FurniturePlaced(mainEntity, location, creation, MF_ID, internalData);
    }

    /**
     * Returns false and deletes nothing; removal goes through remove or breakFurniture.
     */
    public boolean delete() {
        return false;
    }

    /**
     * Caller passes the player's current distance to the furniture. With a view distance of 32 and
     * a distance of 40, a visible furniture is hidden, and at 20 a hidden one is shown. Bounding
     * boxes use their own threshold, so a furniture can be visible without boxes.
     */
    public void update(Player player, double distance, @Nullable PlayerSettings settings) {

        // Fetch the settings of the player if they were not given
        if (settings == null) {
            // Optional.get throws when no settings are loaded for the player, so settings must
            // exist before update runs without them.
            settings = PlayerSettingsManager.getInstance().getLoadedObjectWithID(player.getUniqueId().toString()).get();
        }

        if (distance < settings.getViewDistanceFurniture().getValue().get()) {
            if (!player.canSee(getMainEntity())) {
                showFurniture(player);
            }
        } else {
            if (player.canSee(getMainEntity())) {
                hideFurniture(player);
            }
        }
        if (distance < settings.getMaxDistanceBoundingBoxCalculation().getValue().get()) {
            // Boxes are sent only once per player, and only while PacketEvents is available; they
            // are removed once the player moves past the threshold.
            if (!packetsEntities.containsKey(player) && MyFurniture.isPacketEventsAvailable())
                addBoundingBoxes(player);
        } else {
            if (packetsEntities.containsKey(player)) {
                removeBoundingBoxes(player);
            }

        }
    }

    /**
     * Assumes the creation is a Display. The ids it returns are stored for later removal, and no
     * entry is stored when spawning fails.
     */
    public void addBoundingBoxes(Player player) {
        if (isRemoved) return;
        if (!packetsEntities.containsKey(player) && MyFurniture.isPacketEventsAvailable()) {
            Display display = (Display) this.creation;
            try {
                packetsEntities.put(player, display.spawnBoundingBoxFor(player));
            } catch (Exception | LinkageError ex) {
                // packetevents failed — disable the packet extras
                com.solviren.myfurniture.MyFurniture.disablePacketExtras(ex);
            }
        }
    }

    /**
     * Only online players get the removal packets. Offline players' entries are dropped by the
     * clear at the end without packets, and the map is cleared after the loop and not through the
     * iterator.
     */
    public void removeBoundingBoxesForEveryone() {
        Iterator<Player> iterator = packetsEntities.keySet().iterator();
        while (iterator.hasNext()) {
            Player player = iterator.next();
            if (player.isOnline()) {
                List<Integer> packets = packetsEntities.get(player);
                int[] packetsArray = new int[packets.size()];
                for (int i = 0; i < packets.size(); i++) {
                    packetsArray[i] = packets.get(i);
                }
                new ShulkerPacketUtilPacketEvent().removeClientEntity(player, packetsArray);
            }
        }
        packetsEntities.clear();
    }

    public void removeBoundingBoxes(Player player) {
        if (packetsEntities.containsKey(player)) {
            // Only send packet removal if the player is online and packets are available;
            // a failure of PacketEvents disables the packet extras
            if (player.isOnline() && MyFurniture.isPacketEventsAvailable()) {
                // removeClientEntity takes a primitive int array, so the boxed ids are copied one
                // by one.
                List<Integer> packets = packetsEntities.get(player);
                int[] packetsArray = new int[packets.size()];
                for (int i = 0; i < packets.size(); i++) {
                    packetsArray[i] = packets.get(i);
                }
                try {
                    new ShulkerPacketUtilPacketEvent().removeClientEntity(player, packetsArray);
                } catch (Exception | LinkageError ex) {
                    MyFurniture.disablePacketExtras(ex);
                }
            }
            // Always remove from the map so future calls are no-ops and we don't accumulate stale state
            packetsEntities.remove(player);
        }
    }

    /**
     * canSee is checked on the calling thread, while the hide itself runs later as an entity task
     * for the player through SCore's scheduler hook.
     */
    public void hideFurniture(@NotNull Player player) {
        if(player.canSee(getMainEntity())) {
            BukkitRunnable runnable = new BukkitRunnable() {
                @Override
                public void run() {
                    player.hideEntity(MyFurniture.plugin, getMainEntity());
                    SolvirenDev.testMsg("FurniturePlaced hideFurniture >> " + getFurnitureID(), false);
                }
            };
            SCore.schedulerHook.runEntityTaskAsap(runnable, null, player);
        }
    }

    /**
     * The file is looked up in the "animations" folder of the plugin's data folder. A missing file
     * or a model with no animations returns silently, and any exception is printed and swallowed.
     */
    public void runAnimation(String bbmodelFileName, String animationName) {

        try {
            // Add the bbmodel extension if it is missing
            if(!bbmodelFileName.endsWith(".bbmodel")){
                bbmodelFileName = bbmodelFileName + ".bbmodel";
            }

            File animDir = new File(MyFurniture.plugin.getDataFolder(), "animations");
            File bbmodelFile = new File(animDir, bbmodelFileName);

            if(!bbmodelFile.exists()){
                return;
            }

            BBModelParser parser = new BBModelParser();
            parser.parse(bbmodelFile);

            if(parser.getAnimations().isEmpty()){
                return;
            }

            // The name is parsed as an index first, so "2" selects the third animation. Otherwise
            // it is matched by name ignoring case, so "Walk" finds "walk". An unmatched name, null
            // or an empty string falls back to index 0.
            int animIndex = 0;
            if(animationName != null && !animationName.isEmpty()) {
                // try as index first
                try {
                    animIndex = Integer.parseInt(animationName);
                } catch(NumberFormatException e) {
                    // find by name
                    for(int i = 0; i < parser.getAnimations().size(); i++) {
                        if(parser.getAnimations().get(i).getName().equalsIgnoreCase(animationName)) {
                            animIndex = i;
                            break;
                        }
                    }
                }
            }
            // Keying by the main entity's UUID allows one animation per furniture; stopAnimation
            // and isAnimationRunning look it up by the same key.
            UUID animId = getMainEntity().getUniqueId();
            // Cleanup stale entry
            FurnitureAnimationManager.getInstance().removeAndUnregister(animId);
            // Hide furniture for all
            for (Player online : Bukkit.getOnlinePlayers()){
                // The static furniture is hidden for every online player before the animated model
                // spawns at the main entity's location.
                hideFurniture(online);
            }
            AnimationInstance instance = BBModelSpawner.spawnAndAnimate(parser, getMainEntity().getLocation(), animIndex, "myfurniture", bbmodelFile);

            if(instance != null){
                instance.setFurniturePlaced(this); // Link for cleanup
                FurnitureAnimationManager.getInstance().register(animId, instance);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when the main entity is missing or dead.
     */
    public void stopAnimation() {
        if(getMainEntity() == null || getMainEntity().isDead()){
            return;
        }
        UUID animId = getMainEntity().getUniqueId();

        // Remove and unregister the running animation
        FurnitureAnimationManager.getInstance().removeAndUnregister(animId);

        // Show furniture for all
        for (Player online : Bukkit.getOnlinePlayers()){
            showFurniture(online);
        }


    }

    /**
     * Returns false for a missing or dead main entity, and true only while an animation is
     * registered under its UUID.
     */
    public boolean isAnimationRunning() {
        if(getMainEntity() == null || getMainEntity().isDead()){
            return false;
        }
        return FurnitureAnimationManager.getInstance().get(getMainEntity().getUniqueId()) != null;
    }

    /**
     * Stays hidden once removed or while an animation is registered. As in hideFurniture, the show
     * is scheduled as an entity task for the player.
     */
    public void showFurniture(@NotNull Player player) {
        if (isRemoved) return;
        if (isAnimationRunning()) return;
        if(!player.canSee(getMainEntity())) {
            BukkitRunnable runnable = new BukkitRunnable() {
                @Override
                public void run() {
                    player.showEntity(MyFurniture.plugin, getMainEntity());
                    SolvirenDev.testMsg("FurniturePlaced showFurniture >> " + getFurnitureID(), false);
                }
            };
            SCore.schedulerHook.runEntityTaskAsap(runnable, null, player);
        }
    }

    public void breakFurniture(@Nullable Player player, boolean drop) {
        // Shorthand with no source event and BreakMethod.CUSTOM.
        breakFurniture(player, drop, null, BreakMethod.CUSTOM);
    }

    public void breakFurniture(@Nullable Player player, boolean drop, @Nullable Event sourceEvent, BreakMethod breakMethod) {

        // If the furniture is not loaded, remove it
        if (getFurniture() == null) {
            remove();
            return;
        }

        // Breaks without a player, as from changeUsage, skip this permission check.
        if (player != null && !getFurniture().checkIfPlayerCanBreakAt(player, this.location, true)) return;

        FurnitureBreakEvent event = new FurnitureBreakEvent(player, this, sourceEvent, breakMethod);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;

        // The plugin enum is mapped to the API enum by constant name, so both need the same names
        // or valueOf throws IllegalArgumentException. A cancel on either event stops the break.
        com.solviren.score.api.myfurniture.events.FurnitureBreakEvent apiEvent = new com.solviren.score.api.myfurniture.events.FurnitureBreakEvent(player, this, sourceEvent, com.solviren.score.api.myfurniture.events.FurnitureBreakEvent.BreakMethod.valueOf(breakMethod.name()));
        Bukkit.getPluginManager().callEvent(apiEvent);
        if (apiEvent.isCancelled()) return;

        // Stop if the furniture has already been removed
        if (isRemoved()) return;

        dropBlock(player, drop);
        remove();
    }

    /**
     * Needs the furniture loaded, since getFurniture is dereferenced at once.
     */
    public void dropBlock(@Nullable Player player, boolean drop) {
        SolvirenDev.testMsg("drop: passe 0 >> " + drop, true);
        if (getFurniture().getResetInternalDatasWhenBroken().getValue()) {
        }
        if (drop) {
            if (getFurniture().getDropBlockIfItIsBroken().getValue()) {
                SolvirenDev.testMsg("drop: passe 2 >> " + getFurniture().getDropType().getValue().get(), true);
                // addItem returns the items that did not fit, so an empty result means the item
                // went into the inventory. With no player, an ON_THE_GROUND drop type or a full
                // inventory, it drops at the furniture instead. toObject here has already made the
                // breaking player the owner, so a fallback drop carries that owner too.
                if (!getFurniture().getDropType().getValue().get().equals(DropType.ON_THE_GROUND) && player != null && player.getInventory().addItem(toObject(player.getUniqueId()).getItem()).isEmpty()) {
                    // if we are breaking the furniture with a player and the player inv must get the item so do nothing
                } else
                    dropAtLocation(this.location);
            }
        }
    }

    /**
     * Builds the item with the current owner kept, or left unset when there is none, and drops it
     * in the world of the given location.
     */
    public void dropAtLocation(Location location) {
        ItemStack is = toObject(internalData.getOwnerUUID()).getItem();
        location.getWorld().dropItem(location, is);
    }

    /**
     * Has a side effect: a non-null creator overwrites the owner stored in internalData. One item
     * is built from the definition plus the internal data, so usage and variables carry into the
     * item, and the furniture must be loaded.
     */
    public FurnitureObject toObject(@Nullable UUID creator) {
        int amount = 1;
        if (creator != null) internalData.setOwnerUUID(creator);
        ItemStack is = getFurniture().buildItem(amount, internalData);
        return new FurnitureObject(is);
    }

    @Override
    public FurnitureObject toObject() {
        return toObject(null);
    }

    /**
     * Only the main entity is teleported; location, holoLocation and any sent bounding boxes keep
     * their old values.
     */
    public void moveFurniture(Location location) {
        this.getMainEntity().teleport(location);
    }

    public void remove() {
        // Set first, so the showFurniture calls made by stopAnimation return at once and the
        // furniture is not shown again while it is torn down.
        this.isRemoved = true;
        if (this.getMainEntity() != null && !getMainEntity().isDead() && isAnimationRunning()) {
            stopAnimation();
        }
        this.removeBoundingBoxesForEveryone();

        if (this.creation != null) this.creation.remove(this.location);
        // Rebuilt while its furniture was not loaded, it has no creation: the entity goes alone.
        else this.getMainEntity().remove();
        // The title is that of the furniture it was placed with, which may be unloaded since.
        if (this.holoLocation != null)
            this.creation.getConfig().getTitle().remove(this.holoLocation);

        if (this.getMainEntity() != null) {
            AtomicReference<StorageMinecart> storageMinecart = new AtomicReference<>();

            // The linked chest is a storage minecart within 0.05 blocks of the main entity whose
            // "MF-CHEST" tag holds the main entity's UUID; the first match is used.
            Collection<Entity> entities = this.getMainEntity().getLocation().getWorld().getNearbyEntities(this.getMainEntity().getLocation(), 0.05, 0.05, 0.05);
            for (Entity entity : entities) {
                if (!(entity instanceof StorageMinecart)) continue;
                Optional<String> mainId = NameSpaceKeyWriterReader.readString(SCore.plugin, entity.getPersistentDataContainer(), "MF-CHEST");
                if (mainId.isEmpty() || !mainId.get().equals(this.getMainEntity().getUniqueId().toString())) continue;
                storageMinecart.set((StorageMinecart) entity);
                break;
            }

            if (storageMinecart.get() != null) {
                // The invisible display the minecart rides goes with it.
                if (storageMinecart.get().getVehicle() != null) storageMinecart.get().getVehicle().remove();
                storageMinecart.get().remove();
            }
        }
        // Deregistered last, after every world-side part is gone.
        FurniturePlacedManager.getInstance().removeFurniturePlaced(this);
    }

    public int getUsage() {
        return internalData.getUsage();
    }

    /**
     * Looked up by MF_ID on each call, so it becomes null as soon as that definition is unloaded.
     * dropBlock, toObject, updateTitle and getIconItem call it without a null check.
     */
    @Override
    @Nullable
    public Furniture getFurniture() {
        Optional<Furniture> furnitureOpt = FurnitureManager.getInstance().getLoadedObjectWithID(this.MF_ID);
        if (furnitureOpt.isPresent()) return furnitureOpt.get();
        else return null;
    }

    /**
     * True if any activator of the definition has its loop option, and false when the furniture is
     * not loaded or none does.
     */
    public boolean hasLoop() {
        Furniture furniture = getFurniture();
        if (furniture == null) return false;
        for (SActivator act : furniture.getActivators().getActivators().values()) {
            if (act.getOption().isLoopOption())
                return true;
        }
        return false;
    }

    /**
     * Variable names are upper-cased before lookup. In MODIFICATION mode, two numeric values are
     * added (e.g. "3" and "2.5" give "5.5"); otherwise the value is appended as text, and a
     * missing variable takes the value. Any other type replaces the value. The result is
     * not saved into the entity here.
     */
    public String updateVariable(String variableName, String value, VariableUpdateType type) {
        variableName = variableName.toUpperCase();

        Map<String, String> variables = internalData.getVariables();

        if (type.equals(VariableUpdateType.MODIFICATION)) {
            // Text branch, taken when either value is not a number or the variable is missing.
            // "abc" with "2" gives "abc2", and "5" with "x" gives "5x".
            if (!NTools.isNumber(value) || !variables.containsKey(variableName) || !NTools.isNumber(variables.get(variableName))) {
                variables.put(variableName, variables.getOrDefault(variableName, "") + "" + value);
            } else {
                double newValue = Double.parseDouble(value);
                double oldValue = Double.parseDouble(variables.get(variableName));
                double addition = newValue + oldValue;
                // The sum is stored as a double, so "3" plus "2" gives "5.0" and not "5".
                variables.put(variableName, addition + "");
            }
        } else {
            variables.put(variableName, value);
        }

        FileConfiguration config = getFileConfiguration();
        if (!config.isConfigurationSection("variables")) config.createSection("variables");
        // The variable objects are rebuilt from the updated map against the "variables" section,
        // with the owner passed along.
        this.internalData.getVariableRealsList().buildWithCustomValues(variables, config.getConfigurationSection("variables"), this.internalData.getOwnerUUID());

        return variables.get(variableName);
    }

    /**
     * Each update is applied in turn, and the internal data is saved into the entity once at the
     * end and not per update.
     */
    public void updateVariables(VariableUpdateGroupFeature updates, @Nullable Player p, @Nullable StringPlaceholder sp) {
        SolvirenDev.testMsg("updateVariables 1", DEBUG);
        for (VariableUpdateFeature update : updates.getVariablesUpdates().values()) {
            SolvirenDev.testMsg("updateVariables 1 launch " + update.getId(), DEBUG);
            updateVariable(update, p, sp);
        }
        internalData.saveInEntity(getMainEntity());
    }

    /**
     * Names are compared exactly and with case, unlike the upper-casing overload. Every variable
     * with a matching name is modified through the main entity's persistent data container.
     */
    public void updateVariable(VariableUpdateFeature update, @Nullable Player p, @Nullable StringPlaceholder sp) {
        for (VariableReal variable : internalData.getVariableRealsList()) {
            SolvirenDev.testMsg("VariableReal found " + variable.getConfig().getVariableName().getValue().get()
                    +" and we search for " + update.getVariableName().getValue().get(), DEBUG);
            if (variable.getConfig().getVariableName().getValue().get().equals(update.getVariableName().getValue().get())) {
                SolvirenDev.testMsg("VariableReal OKAY " + variable.getConfig().getVariableName().getValue().get(), DEBUG);
                variable.modifVariable(getMainEntity().getPersistentDataContainer(), update, p, sp);
            }
        }
    }

    public void updateTitle() {
        if(isRemoved()) {
            return;
        }
        // A null result keeps the previous hologram location.
        Location holoLoc = getFurniture().getTitle().update(getHoloLocation(), getLocation(), getPlaceholders());
        if (holoLoc != null) setHoloLocation(holoLoc);
    }

    @KeepMethod
    public ItemStack getIconItem() {
        return getFurniture().getIconItem();
    }

    /**
     * Lines use § color codes. The location shows block coordinates, the owner line shows the
     * player's name or "No Owner", and the variables show as the map's string form.
     */
    @KeepMethod
    public List<String> getDescription() {
        List<String> description = new ArrayList<>();
        description.add("§7ID: §f" + getMF_ID());
        description.add("§7Location: §f" + getLocation().getWorld().getName() + " " + getLocation().getBlockX() + " " + getLocation().getBlockY() + " " + getLocation().getBlockZ());
        if (internalData.getOwnerOptional().isPresent())
            description.add("§7Owner: §f" + internalData.getOwnerOptional().get().getName());
        else
            description.add("§7Owner: §cNo Owner");
        description.add("§7Usage: §f" + getUsage());
        description.add("§7Variables: §f" + internalData.getVariables());
        return description;
    }

    /**
     * Reapplies a furniture definition's display settings to this existing Display entity. It
     * resets the item and model, bounding boxes, brightness and glow, then switches MF_ID to the
     * new furniture id and updates the title. Non-Display creations are left unchanged,
     * including their id.
     */
    public void replaceFurnitureConfig(@NotNull Furniture furniture) {
        // Update the furniture with the new config
        CreationAbstract creation = getCreation();
        // Only the visuals of the existing display entity change; the creation object itself is
        // kept.
        if (creation instanceof Display) {
            Display display = (Display) creation;

            DisplayFeatures displayFeatures = furniture.getDisplayFeatures();
            ItemDisplay displayEntity = display.getDisplay();

            // On 1.21.4 and later the base material always carries the item model. Earlier
            // versions use the configured material, or the base one if none is set, with custom
            // model data. A fresh meta is used, so the old item's meta is not kept.
            ItemStack visualItem = new ItemStack(MyFurniture.BASE_MATERIAL);
            if(!SCore.is1v21v4Plus()){
                visualItem  = new ItemStack(displayFeatures.getMaterial().getValue().orElse(MyFurniture.BASE_MATERIAL));
            }
            ItemMeta meta = visualItem.getItemMeta();
            if(SCore.is1v21v4Plus()){
                Optional<String> itemModelOpt = displayFeatures.getItemModel().getValue();
                itemModelOpt.ifPresent(s -> meta.setItemModel(NamespacedKey.fromString(s)));
            }
            else{
                Optional<Integer> customModelDataOpt = displayFeatures.getCustomModelData().getValue();
                customModelDataOpt.ifPresent(meta::setCustomModelData);
            }
            visualItem.setItemMeta(meta);
            displayEntity.setItemStack(visualItem);

            // Recreate and load bounding boxes
            display.loadBoundingBoxes(displayFeatures, getLocation());

            // Recreate brightness
            if(displayFeatures.getSkyLight().getValue().isPresent() || displayFeatures.getBlockLight().getValue().isPresent()) {
                // Brightness changes only when at least one light level is set, and a missing
                // level defaults to 7. A block light of 15 alone gives (15, 7); with neither set,
                // the entity keeps its current brightness.
                org.bukkit.entity.Display.Brightness brightness = new org.bukkit.entity.Display.Brightness(displayFeatures.getBlockLight().getValue().orElse(7), displayFeatures.getSkyLight().getValue().orElse(7));
                displayEntity.setBrightness(brightness);
            }
            if(displayFeatures.getGlow().getValue()) {
                displayEntity.setGlowing(true);
                if(displayFeatures.getGlowColor().getValue().isPresent()) {
                    displayEntity.setGlowColorOverride(Color.fromRGB(displayFeatures.getGlowColor().getValue().get()));
                }
                else{
                    // A null override clears a glow color left from the previous configuration.
                    displayEntity.setGlowColorOverride(null);
                }
            }
            else{
                displayEntity.setGlowing(false);
            }

            // The id is switched before updateTitle, so the title comes from the new furniture. It
            // is written to the entity so a rebuild from the entity finds the new definition.
            this.MF_ID = furniture.getId();
            NameSpaceKeyWriterReader.writeString(SCore.plugin, getMainEntity().getPersistentDataContainer(), "MF-ID", MF_ID);
            updateTitle();
        }
    }

    /**
     * Constant names must match those of the API event's BreakMethod for the valueOf mapping in
     * breakFurniture.
     */
    public enum BreakMethod {
        NATURAL,
        CUSTOM
    }
}
