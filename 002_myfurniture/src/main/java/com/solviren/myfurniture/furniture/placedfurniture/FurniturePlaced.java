package com.solviren.myfurniture.furniture.placedfurniture;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.api.events.FurnitureBreakEvent;
import com.solviren.myfurniture.editor.FurnituresPlacedEditor;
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

@Getter
@Setter
public class FurniturePlaced extends SObject<FurniturePlaced, GUI, NewGUIManager<GUI>> implements SObjectEditable {

    private static final Boolean DEBUG = false;

    private Entity mainEntity;
    private Location location;
    private Location holoLocation;
    private CreationAbstract creation;
    private String MF_ID;
    private InternalData internalData;
    private boolean isRemoved;
    private boolean isMyFurniture;
    private FileConfiguration fileConfiguration;
    /**
     * Per player, the client-side entity ids of the bounding boxes spawned for that player; a
     * key's presence means boxes are currently shown to that player.
     */
    private Map<Player, List<Integer>> packetsEntities;
    private boolean saveLaunched;

    public FurniturePlaced(@NotNull Entity mainEntity, @NotNull Location location, @NotNull CreationAbstract creation, @NotNull String MF_ID, @NotNull InternalData internalData) {
        super(UUID.randomUUID().toString(), FeatureSettingsSCore.FURNITUREPLACED);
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
     * Rebuilds a placed furniture from an existing entity. Without an "MF-ID" tag, MF_ID, creation
     * and internalData stay null and isMyFurniture stays false; with a tag whose furniture is not
     * loaded, only MF_ID is set.
     */
    public FurniturePlaced(@NotNull Entity entity) {
        super(UUID.randomUUID().toString(), FeatureSettingsSCore.FURNITUREPLACED);
        this.mainEntity = entity;
        this.isRemoved = false;
        this.isMyFurniture = false;

        this.packetsEntities = new HashMap<>();
        this.location = entity.getLocation();

        PersistentDataContainer persistentDataContainer = mainEntity.getPersistentDataContainer();

        Optional<String> MFIDOpt = NameSpaceKeyWriterReader.readString(SCore.plugin, persistentDataContainer, "MF-ID");
        if (MFIDOpt.isEmpty())
            return;
        this.MF_ID = MFIDOpt.get();

        Optional<Furniture> furnitureOptional = FurnitureManager.getInstance().getLoadedObjectWithID(MF_ID);
        if (furnitureOptional.isPresent()) {
            isMyFurniture = true;
            Furniture furniture = furnitureOptional.get();
            this.creation = Creations.getCreation(furniture);
            this.creation.load(entity);

            this.internalData = new InternalData();
            this.internalData.loadFromEntity(entity, furniture);
        }
    }

    /**
     * Adds usageModification to the stored usage and breaks the furniture, without drop, once the
     * result reaches zero or below. A usage of -1 means unlimited and is never changed, and a
     * modification of 0 does nothing even when usage is already 0 or below. Example: usage 2,
     * modification -2 gives 0, so the furniture breaks.
     */
    public void changeUsage(int usageModification) {
        SolvirenDev.testMsg("MF changeUsage: " + usageModification, true);
        if (internalData.getUsage() == -1)
            return;
        if (internalData.getUsage() + usageModification <= 0 && usageModification != 0) {
            breakFurniture(null, false, null, FurniturePlaced.BreakMethod.CUSTOM);
        } else if (usageModification != 0) {
            internalData.setUsage(internalData.getUsage() + usageModification);
            // Persists the new value into the main entity, not just the in-memory data.
            setUsage(internalData.getUsage());
        }
    }

    /**
     * Writes usage into internal data and immediately saves it into the main entity's persistent
     * data.
     */
    public void setUsage(int usage) {
        SolvirenDev.testMsg("MF setUsage: " + usage, true);
        this.internalData.setUsage(usage);
        this.internalData.saveInEntity(getMainEntity());
    }

    public void updateUsage(int i) {
        setUsage(i);
    }

    public StringPlaceholder getPlaceholders(){
        StringPlaceholder placeholder = new StringPlaceholder();
        placeholder.setOwnerPlcHldr(internalData.getOwnerUUID());
        placeholder.setUsage(internalData.getUsage()+"");
        placeholder.setVariables(internalData.getVariableRealsList());

        return placeholder;
    }
    public String getFurnitureID() {
        return MF_ID;
    }

    public Location getTitleLocation() {
        return holoLocation;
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

    @Override
    public ConfigurationSection getConfigurationSection() {
        return null;
    }

    @Override
    public File getFile() {
        return null;
    }

    @KeepMethod
    public void reload(){
    }

    @Override
    @KeepMethod
    public void openEditor(@NotNull Player player){
        FurniturePlacedEditorManager.getInstance().startEditing(player, this);
    }

    @KeepMethod
    public void openBackEditor(@NotNull Player player){
        NewSObjectsManagerEditor.getInstance().startEditing(player, new FurnituresPlacedEditor());
    }

    @Override
    @KeepMethod
    public List<String> load(SPlugin sPlugin, ConfigurationSection configurationSection, boolean delete){
        return null;
    }

    @Override
    @KeepMethod
    public void save(ConfigurationSection configurationSection){
    }

    @Override
    @KeepMethod
    public FurniturePlaced getValue(){
        return null;
    }

    @Override
    @KeepMethod
    public FurniturePlaced initItemParentEditor(GUI object, int idForlinkedItem){
        return null;
    }

    @KeepMethod
    public void updateItemParentEditor(GUI gui){
    }

    @KeepMethod
    public void reset(){
    }

    @Override
    @KeepMethod
    public FurniturePlaced clone(FeatureParentInterface newParent){
        // Shares the same entity, location, creation and internalData instances instead of copying
        // them, and gets a new random id.
        FurniturePlaced executableBlockPlaced = new FurniturePlaced(mainEntity, location, creation, MF_ID, internalData);
        return executableBlockPlaced;
    }

    public boolean delete(){
        return false;
    }

    /**
     * Called with the current distance to a player: inside the view distance the furniture is
     * shown, beyond it hidden; a separate, independent threshold controls the bounding boxes. A
     * null playerSettings is looked up by player UUID and the Optional is unwrapped without a
     * check, so settings must already be loaded.
     */
    public void update(Player player, double distance, @Nullable PlayerSettings playerSettings) {
        if(playerSettings == null) {
            playerSettings = PlayerSettingsManager.getInstance().getLoadedObjectWithID(player.getUniqueId().toString()).get();
        }
        if (distance < playerSettings.getViewDistanceFurniture().getValue().get()) {
            if (!player.canSee(getMainEntity())) {
                showFurniture(player);
            }
        } else {
            if (player.canSee(getMainEntity())) {
                hideFurniture(player);
            }
        }

        if (distance < playerSettings.getMaxDistanceBoundingBoxCalculation().getValue().get()) {
            if (!packetsEntities.containsKey(player)) {
                addBoundingBoxes(player);
            }
        } else {
            if (packetsEntities.containsKey(player)) {
                removeBoundingBoxes(player);
            }
        }
    }


    /**
     * Only Display creations are supported here; any other creation type fails the cast. Nothing
     * is spawned after removal or if boxes already exist for the player.
     */
    public void addBoundingBoxes(Player player) {
        if (isRemoved)
            return;
        if (!packetsEntities.containsKey(player)) {
            Display display = (Display) this.creation;
            packetsEntities.put(player, display.spawnBoundingBoxFor(player));
        }
    }

    public void removeBoundingBoxesForEveryone() {
        // Offline players are skipped for packets but still dropped from the map by the clear
        // below.
        for (Player player : packetsEntities.keySet()) {
            if (player.isOnline()) {
                // Remove the entity for the player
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
            if (player.isOnline()) {
                // Remove the entity for the player
                List<Integer> packets = packetsEntities.get(player);
                int[] packetsArray = new int[packets.size()];
                for (int i = 0; i < packets.size(); i++) {
                    packetsArray[i] = packets.get(i);
                }
                new ShulkerPacketUtilPacketEvent().removeClientEntity(player, packetsArray);
            }
            // The entry is removed even for an offline player, so boxes are respawned when update
            // next sees them in range.
            packetsEntities.remove(player);
        }
    }

    public void hideFurniture(@NotNull Player player) {
        if (player.canSee(getMainEntity())) {
            BukkitRunnable r = new BukkitRunnable() {
                @Override
                public void run() {
                    player.hideEntity(MyFurniture.plugin, getMainEntity());
                    SolvirenDev.testMsg("FurniturePlaced hideFurniture >> " + getFurnitureID(), true);
                }
            };

            // Scheduled instead of run inline, so the visibility change happens on the scheduler's
            // task rather than in the caller's context; canSee is checked before scheduling and
            // not rechecked inside the task.
            SCore.schedulerHook.runTask(r, 0L);
        }
    }

    public void showFurniture(@NotNull Player player) {
        // Removed furniture is never shown again, while hiding is still allowed.
        if (isRemoved) return;
        if (!player.canSee(getMainEntity())) {
            BukkitRunnable r = new BukkitRunnable() {
                @Override
                public void run() {
                    player.showEntity(MyFurniture.plugin, getMainEntity());
                    SolvirenDev.testMsg("FurniturePlaced showFurniture >> " + getFurnitureID(), true);
                }
            };
            SCore.schedulerHook.runTask(r, 0L);
        }
    }

    public enum BreakMethod {
        NATURAL, CUSTOM
    }

    /**
     * Breaks the furniture for a player or, with a null player, for a non-player source. If its
     * furniture definition is no longer loaded it is removed at once, with no permission check,
     * event or drop. A cancelled FurnitureBreakEvent leaves everything in place.
     */
    public void breakFurniture(@Nullable Player player, boolean drop, @Nullable Event sourceEvent, BreakMethod breakMethod) {
        // Need to remove from the list of placed
        if (getFurniture() == null) {
            remove();
            return;
        }

        // The location permission check happens before the event is fired, so a refused player
        // never triggers the event.
        if (player != null && !getFurniture().checkIfPlayerCanBreakAt(player, location, true)) return;

        FurnitureBreakEvent event = new FurnitureBreakEvent(player, this, sourceEvent, breakMethod);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;

        // Drops run before remove so the entity and internal data are still available to build the
        // item.
        dropBlock(player, drop);
        remove();
    }

    public void dropBlock(@Nullable Player player, boolean drop) {

        if (getFurniture().getResetInternalDatasWhenBroken().getValue()) {
            SolvirenDev.testMsg("drop: passe 1", true);
        }
        // Drops on the ground when the drop type says so, when there is no player, or when the
        // player's inventory returns leftovers from addItem. When the item fits, it is already in
        // the inventory and nothing is dropped.
        if (drop && getFurniture().getDropBlockIfItIsBroken().getValue()) {
            SolvirenDev.testMsg("drop: passe 2", true);
            // Drop on the ground when the player's inventory could not take the item
            if (getFurniture().getDropType().getValue().get().equals(DropType.ON_THE_GROUND)
                    || player == null
                    || (player != null && !player.getInventory().addItem(toObject(player.getUniqueId()).getItem()).isEmpty())) {

                dropAtLocation(location);
            }
        }
    }

    public void dropAtLocation(Location location) {
        // The item is rebuilt from internal data, so the dropped copy keeps its owner, usage and
        // variables.
        ItemStack is = toObject(internalData.getOwnerUUID()).getItem();
        location.getWorld().dropItem(location, is);
    }

    public FurnitureObject toObject(@Nullable UUID creator) {
        int amount = 1;
        // Passing a creator overwrites the stored owner in internal data before the item is built.
        if (creator != null) internalData.setOwnerUUID(creator);
        ItemStack is = getFurniture().buildItem(amount, internalData);
        return new FurnitureObject(is);
    }

    public FurnitureObject toObject() {
        return toObject(null);
    }

    public void moveFurniture(Location location) {
        getMainEntity().teleport(location);
    }

    /**
     * Marks this furniture as removed first, so a later update, showFurniture or updateTitle call
     * does nothing. It then tears down bounding boxes, the creation and the title before
     * unregistering from the manager.
     */
    public void remove() {
        isRemoved = true;
        removeBoundingBoxesForEveryone();
        creation.remove(location);
        SolvirenDev.testMsg("FurniturePlaced remove >> " + holoLocation, true);
        if(holoLocation != null && getFurniture() != null) {
            getFurniture().getTitle().remove(holoLocation);
        }

        AtomicReference<StorageMinecart> chestBoat = new AtomicReference<>();
        // The companion chest minecart sits on the same spot; it is matched through its "MF-CHEST"
        // tag, which holds the main entity's UUID, within a 0.05 block box. Only the first match
        // is removed.
        Collection<Entity> entities = getMainEntity().getLocation().getWorld().getNearbyEntities(getMainEntity().getLocation(), 0.05, 0.05, 0.05);
        for (Entity entity : entities) {
            if (!(entity instanceof StorageMinecart)) continue;
            Optional<String> mainId = NameSpaceKeyWriterReader.readString(SCore.plugin, entity.getPersistentDataContainer(), "MF-CHEST");
            if (mainId.isPresent() && mainId.get().equals(getMainEntity().getUniqueId().toString())) {
                chestBoat.set((StorageMinecart) entity);
                break;
            }
        }

        if (chestBoat.get() != null) {
            chestBoat.get().remove();
        }

        FurniturePlacedManager.getInstance().removeFurniturePlaced(this);
    }


    public int getUsage() {
        return internalData.getUsage();
    }

    @Nullable
    public Furniture getFurniture() {
        // Returns null when the furniture definition with this id is not loaded, for example after
        // it was deleted from the configuration.
        Optional<Furniture> oOpt = FurnitureManager.getInstance().getLoadedObjectWithID(MF_ID);
        if (oOpt.isPresent()) {
            return oOpt.get();
        }
        return null;
    }

    /**
     * True when at least one activator of the furniture uses the loop option; false if the
     * definition is not loaded.
     */
    public boolean hasLoop() {
        Furniture eB = getFurniture();
        if (eB == null) {
            return false;
        }
        for (SActivator act : eB.getActivators().getActivators().values()) {
            if (act.getOption().isLoopOption()) return true;
        }
        return false;
    }

    /**
     * Variable names are upper-cased before lookup. In MODIFICATION mode, two numeric values are
     * added (e.g. "3" and "2.5" give "5.5"); otherwise the value is appended as text, and a
     * missing variable yields the prefix "null". Any other type replaces the value. The result is
     * not saved into the entity here.
     */
    public String updateVariable(String variableName, String value, VariableUpdateType type) {
        variableName = variableName.toUpperCase();
        Map<String, String> variables = internalData.getVariables();
        if (type.equals(VariableUpdateType.MODIFICATION)) {
            if (NTools.isNumber(value) && variables.containsKey(variableName) && NTools.isNumber(variables.get(variableName))) {
                double newValue = Double.parseDouble(value);
                double oldValue = Double.parseDouble(variables.get(variableName));

                double addition = newValue + oldValue;
                variables.put(variableName, addition + "");
            } else {
                variables.put(variableName, variables.get(variableName) + "" + value);
            }
        } else {
            variables.put(variableName, value);
        }

        FileConfiguration config = getFileConfiguration();
        // Ensures the "variables" section exists so the variable list can be rebuilt against it.
        if (!config.isConfigurationSection("variables"))
            config.createSection("variables");

        internalData.getVariableRealsList().buildWithCustomValues(variables, config.getConfigurationSection("variables"), internalData.getOwnerUUID());

        return variables.get(variableName);
    }


    public void updateVariables(VariableUpdateGroupFeature updates, @Nullable Player p, @Nullable StringPlaceholder sp) {
        SolvirenDev.testMsg("updateVariables 1", DEBUG);
        for (VariableUpdateFeature update : updates.getVariablesUpdates().values()) {
            SolvirenDev.testMsg("updateVariables 1 launch " + update.getId(), DEBUG);
            updateVariable(update, p, sp);
        }
        // Saves all updates to the entity once after the whole group has been applied.
        internalData.saveInEntity(getMainEntity());
    }

    public void updateVariable(VariableUpdateFeature update, @Nullable Player p, @Nullable StringPlaceholder sp) {
        for (VariableReal var : this.getInternalData().getVariableRealsList()) {
            SolvirenDev.testMsg("VariableReal found " + var.getConfig().getVariableName().getValue().get() + " and we search for " + update.getVariableName().getValue().get(), DEBUG);
            // Every variable whose name matches exactly is modified directly in the main entity's
            // persistent data.
            if (var.getConfig().getVariableName().getValue().get().equals(update.getVariableName().getValue().get())) {
                SolvirenDev.testMsg("VariableReal OKAY " + var.getConfig().getVariableName().getValue().get(), DEBUG);
                var.modifVariable(getMainEntity().getPersistentDataContainer(), update, p, sp);
            }
        }
    }

    public void updateTitle() {
        if (isRemoved()) return;
        // The title may move; the location it returns is kept for the next update and for removal.
        // This assumes the furniture definition is still loaded.
        Location holoLoc = getFurniture().getTitle().update(getHoloLocation(), getLocation(), this.getPlaceholders());
        if (holoLoc != null) {
            setHoloLocation(holoLoc);
        }
    }

    @KeepMethod
    public ItemStack getIconItem() {
        return getFurniture().getIconItem();
    }

    @KeepMethod
    public List<String> getDescription() {
        List<String> description = new ArrayList<>();
        description.add("§7ID: §f" + getMF_ID());
        description.add("§7Location: §f" + getLocation().getWorld().getName() + " " + getLocation().getBlockX() + " " + getLocation().getBlockY() + " " + getLocation().getBlockZ());
        if (internalData.getOwnerOptional().isPresent())
            description.add("§7Owner: §f" + internalData.getOwnerOptional().get().getName());
        else description.add("§7Owner: §cNo Owner");
        description.add("§7Usage: §f" + getUsage());
        description.add("§7Variables: §f" + internalData.getVariables());
        return description;
    }

    /**
     * Reapplies a furniture definition's display settings to this existing Display entity. It
     * resets the item and model, bounding boxes, brightness and glow, then switches MF_ID to the
     * new furniture id. Non-Display creations are left unchanged, including their id.
     */
    public void replaceFurnitureConfig(@NotNull Furniture furniture) {
        CreationAbstract creation = getCreation();
        if(creation instanceof Display){
            Display display = (Display)creation;
            DisplayFeatures displayFeatures = furniture.getDisplayFeatures();

            ItemDisplay displayEntity = display.getDisplay();

            ItemStack visualItem = new ItemStack(MyFurniture.BASE_MATERIAL);
            Optional<String> intOpt = displayFeatures.getItemModel().getValue();
            if(intOpt.isPresent()){
                ItemMeta meta = visualItem.getItemMeta();
                meta.setItemModel(NamespacedKey.fromString(intOpt.get()));
                visualItem.setItemMeta(meta);
            }
            displayEntity.setItemStack(visualItem);

            display.loadBoundingBoxes(displayFeatures, getLocation());

            if (displayFeatures.getSkyLight().getValue().isPresent() || displayFeatures.getBlockLight().getValue().isPresent()) {
                // A missing light level defaults to 7 when only one of block or sky light is set.
                org.bukkit.entity.Display.Brightness brightness = new org.bukkit.entity.Display.Brightness(displayFeatures.getBlockLight().getValue().orElse(7),
                        displayFeatures.getSkyLight().getValue().orElse(7));

                displayEntity.setBrightness(brightness);
            }

            if (displayFeatures.getGlow().getValue()) {
                displayEntity.setGlowing(true);
                if (displayFeatures.getGlowColor().getValue().isPresent()) {
                    displayEntity.setGlowColorOverride(Color.fromRGB(displayFeatures.getGlowColor().getValue().get()));
                } else {
                    // Glow with no configured colour clears any previous override, so the default
                    // glow colour is used.
                    displayEntity.setGlowColorOverride(null);
                }

            } else {
                displayEntity.setGlowing(false);
            }

            this.MF_ID = furniture.getId();
        }
    }
}
