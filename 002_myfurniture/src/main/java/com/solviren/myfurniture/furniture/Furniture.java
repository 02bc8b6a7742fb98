package com.solviren.myfurniture.furniture;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.api.events.FurniturePlaceEvent;
import com.solviren.myfurniture.configs.GeneralConfig;
import com.solviren.myfurniture.configs.api.PlaceholderAPI;
import com.solviren.myfurniture.configs.messages.Message;
import com.solviren.myfurniture.editor.FurnituresEditor;
import com.solviren.myfurniture.features.display.DisplayFeatures;
import com.solviren.myfurniture.furniture.activators.ActivatorMFFeature;
import com.solviren.myfurniture.furniture.creations.Creations;
import com.solviren.myfurniture.furniture.editor.FurnitureEditor;
import com.solviren.myfurniture.furniture.editor.FurnitureEditorManager;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;
import com.solviren.myfurniture.furniture.placedfurniture.PlayerLimit;
import com.solviren.score.api.executableitems.ExecutableItemsAPI;
import com.solviren.score.api.executableitems.config.ExecutableItemInterface;
import com.solviren.score.api.myfurniture.config.FurnitureInterface;
import com.solviren.score.configs.messages.MessageMain;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.features.custom.activators.activator.SActivator;
import com.solviren.score.features.custom.activators.group.ActivatorsFeature;
import com.solviren.score.features.custom.blocktitle.BlockTitleFeatures;
import com.solviren.score.features.custom.sit.SitFeatures;
import com.solviren.score.features.custom.storage.StorageFeatures;
import com.solviren.score.features.custom.variables.base.group.VariablesGroupFeature;
import com.solviren.score.features.types.BooleanFeature;
import com.solviren.score.features.types.DoubleFeature;
import com.solviren.score.features.types.DropTypeFeature;
import com.solviren.score.features.types.ExecutableItemFeature;
import com.solviren.score.features.types.UncoloredStringFeature;
import com.solviren.score.features.types.list.ListExecutableItemsFeature;
import com.solviren.score.menu.GUI;
import com.solviren.score.sobject.InternalData;
import com.solviren.score.sobject.SObjectBuildable;
import com.solviren.score.sobject.SObjectWithFileEditable;
import com.solviren.score.sobject.menu.NewSObjectsManagerEditor;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.usedapi.Dependency;
import com.solviren.score.utils.DropType;
import com.solviren.score.utils.itemwriter.ItemKeyWriterReader;
import com.solviren.score.utils.messages.SendMessage;
import com.solviren.score.utils.obfuscation.KeepMethod;
import com.solviren.score.utils.place.OverrideMode;
import com.solviren.score.utils.safebreak.SafeBreak;
import com.solviren.score.utils.safeplace.SafePlace;
import com.solviren.score.utils.strings.StringConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Furniture extends SObjectWithFileEditable<Furniture, FurnitureEditor, FurnitureEditorManager> implements FurnitureInterface {



    private ActivatorsFeature activatorsFeature;
    private BlockTitleFeatures title;
    private DoubleFeature interactionRange;
    private ListExecutableItemsFeature onlyBreakableWithEI;
    private BooleanFeature dropBlockIfItIsBroken;
    private DropTypeFeature dropType;
    private BooleanFeature resetInternalDatasWhenBroken;
    private DisplayFeatures displayFeatures;

    private ItemKeyWriterReader itemKeyWriterReader = ItemKeyWriterReader.init();
    private ExecutableItemFeature ei;
    private SitFeatures sitFeatures;
    private StorageFeatures storageFeatures;

    protected Furniture(FeatureParentInterface parent, String id, String path) {
        super(id, parent, FeatureSettingsSCore.FURNITURE, path, FurnitureLoader.getInstance());
        reset();
    }

    public Furniture(String id, String path) {
        super(id, FeatureSettingsSCore.FURNITURE, path, FurnitureLoader.getInstance());
        reset();
    }

    @KeepMethod
    public boolean isPremium() {
        // True exactly when isLotOfWork() is false. The same value is saved as "config_update" in
        // save().
        return !MyFurniture.plugin.isLotOfWork();
    }

    @KeepMethod
    public ItemStack getIconItem() {
        // The icon is a single item with no creator.
        return buildItem(1, Optional.empty());
    }

    @KeepMethod
    public List<String> getDescription() {
        List<String> description = new ArrayList<>();
        description.add("§7ID: §f" + getId());
        description.add("§7Path: §f" + getPath());
        description.add("§7Activators: ");
        for (SActivator activator : activatorsFeature.getActivators().values()) {
            description.add("§7- " + activator.getId());
        }
        return description;
    }

    @Override
    @KeepMethod
    public List<FeatureInterface> getFeatures() {
        // This order decides the save order in save(). Every feature that clone(), reload() and
        // load() handle is listed here as well.
        List<FeatureInterface> features = new ArrayList<>();
        features.add(displayFeatures);
        features.add(title);
        features.add(interactionRange);
        features.add(onlyBreakableWithEI);
        features.add(dropBlockIfItIsBroken);
        features.add(dropType);
        features.add(resetInternalDatasWhenBroken);
        features.add(activatorsFeature);
        features.add(ei);
        features.add(sitFeatures);
        features.add(storageFeatures);
        return features;
    }

    @Override
    @KeepMethod
    public String getParentInfo() {
        return "(Furniture: " + getId() + ")";
    }

    @KeepMethod
    public void reload() {
        // Only acts when the parent is a Furniture, which is the case for copies made by clone().
        // Each feature object is handed over by reference, so the parent then shares these exact
        // instances.
        if (getParent() instanceof Furniture){
            Furniture item = (Furniture) getParent();
            item.setActivatorsFeature(activatorsFeature);
            item.setTitle(title);
            item.setInteractionRange(interactionRange);
            item.setOnlyBreakableWithEI(onlyBreakableWithEI);
            item.setDropBlockIfItIsBroken(dropBlockIfItIsBroken);
            item.setDropType(dropType);
            item.setResetInternalDatasWhenBroken(resetInternalDatasWhenBroken);
            item.setDisplayFeatures(displayFeatures);
            item.setEi(ei);
            item.setSitFeatures(sitFeatures);
            item.setStorageFeatures(storageFeatures);
        }
    }

    @Override
    @KeepMethod
    public Furniture clone(FeatureParentInterface newPArent) {
        // The copy is built with this instance as its parent, not with newPArent, so calling
        // reload() on the copy writes its features back into the instance it was cloned from.
        Furniture item = new Furniture(this, getId(), getPath());
        item.setActivatorsFeature(activatorsFeature.clone(item));
        item.setTitle(title.clone(item));
        item.setInteractionRange(interactionRange.clone(item));
        item.setOnlyBreakableWithEI(onlyBreakableWithEI.clone(item));
        item.setDropBlockIfItIsBroken(dropBlockIfItIsBroken.clone(item));
        item.setDropType(dropType.clone(item));
        item.setResetInternalDatasWhenBroken(resetInternalDatasWhenBroken.clone(item));
        item.setDisplayFeatures(displayFeatures.clone(item));
        item.setEi(ei.clone(item));
        item.setSitFeatures(sitFeatures.clone(item));
        item.setStorageFeatures(storageFeatures.clone(item));
        return item;
    }

    @Override
    @KeepMethod
    public void openEditor(@NotNull Player player) {
        FurnitureEditorManager.getInstance().startEditing(player, this);
    }

    @KeepMethod
    public void openBackEditor(@NotNull Player player) {
        NewSObjectsManagerEditor.getInstance().startEditing(player, new FurnituresEditor());
    }

    @Override
    @KeepMethod
    public List<String> load(SPlugin sPlugin, ConfigurationSection configurationSection, boolean isNewFile) {

        List<String> errors = new ArrayList<>();
        errors.addAll(displayFeatures.load(sPlugin, configurationSection, isNewFile));
        errors.addAll(title.load(sPlugin, configurationSection, isNewFile));
        errors.addAll(interactionRange.load(sPlugin, configurationSection, isNewFile));
        errors.addAll(onlyBreakableWithEI.load(sPlugin, configurationSection, isNewFile));
        errors.addAll(dropBlockIfItIsBroken.load(sPlugin, configurationSection, isNewFile));
        errors.addAll(dropType.load(sPlugin, configurationSection, isNewFile));
        errors.addAll(resetInternalDatasWhenBroken.load(sPlugin, configurationSection, isNewFile));

        // The ExecutableItem feature is loaded apart from the rest because reset() makes it return
        // an error when the referenced item does not exist, and that error triggers the repair
        // below.
        List<String> errorsEiFeature = ei.load(sPlugin, configurationSection, isNewFile);
        // Auto-fix for the EI if not exist: we create the EI if not exist but with the same ID as the furniture
        if (!errorsEiFeature.isEmpty()) {
            errors.addAll(errorsEiFeature);
            // The repair only runs when ExecutableItems is enabled. It registers an item built
            // from this furniture under the furniture's own ID in the "MyFurniture/" folder and
            // points this furniture at it. The original load errors are still returned, followed
            // by a note about the repair.
            if (Dependency.EXECUTABLE_ITEMS.isEnabled()) {
                ExecutableItemsAPI.registerNewExecutableItemObject(buildItem(1, Optional.empty()), getId(), "MyFurniture/");
                getEi().setValue(Optional.of(getId()));
                errors.add("&6Auto-fix, MyFurniture generated the ExecutableItem: &e" + getId() + " &6automatically.");
            }
        }

        // Activators, sit and storage load after the ExecutableItem repair, so they see the final
        // value of ei.
        errors.addAll(activatorsFeature.load(sPlugin, configurationSection, isNewFile));
        errors.addAll(sitFeatures.load(sPlugin, configurationSection, isNewFile));
        errors.addAll(storageFeatures.load(sPlugin, configurationSection, isNewFile));
        return errors;
    }

    @Override
    @KeepMethod
    public void save(ConfigurationSection configurationSection) {
        // Features save in the order returned by getFeatures().
        for (FeatureInterface feature : getFeatures()) {
            feature.save(configurationSection);
        }
        // These two keys are written after every feature has saved, so a feature that writes
        // either key is overwritten by these values.
        configurationSection.set("config_3", true);
        configurationSection.set("config_update", !MyFurniture.plugin.isLotOfWork());

    }

    @Override
    @KeepMethod
    public Furniture getValue() {
        return this;
    }

    @Override
    @KeepMethod
    public Furniture initItemParentEditor(GUI gui, int slot) {
        return null;
    }

    @KeepMethod
    public void updateItemParentEditor(GUI gui) {

    }

    /**
     * Restores every feature to its default. Examples: interaction range 6.0, drops go into the
     * inventory, the block drops when broken, and internal data is kept on break. Both
     * constructors call this, so no feature field is null after construction.
     */
    @KeepMethod
    public void reset() {
        this.activatorsFeature = new ActivatorsFeature(this, new ActivatorMFFeature(null, "null"));
        this.title = new BlockTitleFeatures(this);
        interactionRange = new DoubleFeature(this, Optional.of(6.0D), FeatureSettingsSCore.interactionRange);
        onlyBreakableWithEI = new ListExecutableItemsFeature(this, new ArrayList<>(), FeatureSettingsSCore.onlyBreakableWithEI, false);
        dropBlockIfItIsBroken = new BooleanFeature(this, true, FeatureSettingsSCore.dropBlockIfItIsBroken, false);
        dropType = new DropTypeFeature(this, Optional.of(DropType.IN_THE_INVENTORY), FeatureSettingsSCore.dropType);
        resetInternalDatasWhenBroken = new BooleanFeature(this, false, FeatureSettingsSCore.resetInternalDatasWhenBroken, false);
        displayFeatures = new DisplayFeatures(this);
        ei = new ExecutableItemFeature(this, FeatureSettingsSCore.executableItem);
        // With this flag, load() gets a non-empty error list when the configured ExecutableItem is
        // missing, and that list is what starts the auto-fix.
        this.ei.setReturnErrorIfExecItemNotExists(true);
        sitFeatures = new SitFeatures(this);
        storageFeatures = new StorageFeatures(this);
    }

    @KeepMethod
    public Item dropItem(Location location, int amount) {
        // The null argument selects the InternalData overload, so the item is built with fresh
        // default internal data.
        return dropItem(location, amount, null);
    }

    /**
     * creatorOpt is not used here; the item is always built with no creator.
     */
    @KeepMethod
    public Item dropItem(Location location, int amount, Optional<Player> creatorOpt, Map<String, Object> settings) {
        ItemStack item = buildItem(amount, Optional.empty(), settings);
        return location.getWorld().dropItem(location, item);
    }

    public ItemStack buildItem(int amount, Optional<Player> creator) {
        return buildItem(amount, new InternalData().setOwnerUUID(creator.map(Entity::getUniqueId).orElse(null)));
    }

    @KeepMethod
    public ItemStack buildItem(int amount, Optional<Player> creator, Map<String, Object> settings) {
        ItemStack item = null;
        Optional<SObjectBuildable> eiOpt = ei.getBuildable();
        if (eiOpt.isPresent()) {
            item = (ItemStack) eiOpt.get().buildItem(amount, creator, settings);
        } else {
            Optional<Integer> usageOpt = Optional.empty();
            // "Usage" must hold a String that parses as an int, for example "5" gives usage 5. Any
            // other type throws ClassCastException, and a non-numeric string throws
            // NumberFormatException.
            if (settings.containsKey("Usage")) {
                int usage = (int) Integer.valueOf((String) settings.get("Usage"));
                usageOpt = Optional.of(usage);
            }

            Map<String, String> variables = new HashMap<>();
            // "Variables" must be a map whose values are Strings. A value of any other type throws
            // ClassCastException during the copy.
            if (settings.containsKey("Variables")) {
                Map<String, Object> read = (Map<String, Object>) settings.get("Variables");
                for (String key : read.keySet()) {
                    variables.put(key, (String) read.get(key));
                }
            }
            InternalData internalData = new InternalData()
                    .setOwnerUUID(creator.map(Entity::getUniqueId).orElse(null))
                    .setVariables(variables);
            // Usage is set only when a value was given, so otherwise the InternalData default
            // stays in place.
            usageOpt.ifPresent(internalData::setUsage);

            item = buildItem(amount, internalData);
        }
        addMadeWithParticle(item);
        return item;
    }

    @KeepMethod
    public boolean canBeStacked() {
        return false;
    }

    @KeepMethod
    public String getItemName() {
        return getDisplayName();
    }


    public Item dropItem(@NotNull Location location, int amount, @Nullable InternalData overrideInternalData) {
        ItemStack item = buildItem(amount, overrideInternalData);
        Item drop = location.getWorld().dropItem(location, item);
        return drop;
    }

    public ItemStack buildItem(int amount, @Nullable InternalData overrideInternalData) {
        ItemStack item = null;
        Optional<SObjectBuildable> eiOpt = ei.getBuildable();
        if (eiOpt.isPresent()) {
            item = (ItemStack) eiOpt.get().buildItem(amount, overrideInternalData);
        } else {
            // A null argument is replaced with an empty InternalData. The FurnitureObject receives
            // a clone, while the custom variable values and owner are still read from the instance
            // passed in.
            if(overrideInternalData == null) overrideInternalData = new InternalData();
            FurnitureObject furnitureObject = new FurnitureObject(item, this, overrideInternalData.clone());
            item = furnitureObject.getItem();
            // The amount is applied after the FurnitureObject builds the stack, so it overrides
            // whatever amount that stack had.
            item.setAmount(amount);
            furnitureObject.getInternalData().getVariableRealsList().buildWithCustomValues(overrideInternalData.getVariables(), item, overrideInternalData.getOwnerUUIDOptional().orElse(null));
        }
        addMadeWithParticle(item);
        return item;
    }

    /**
     * The lore is changed only when isLotOfWork() is true. When it is, a blank line and the "Made
     * with MyFurniture" line are added after any existing lore.
     */
    public void addMadeWithParticle(ItemStack item) {
        if (MyFurniture.plugin.isLotOfWork()) {
            ItemMeta meta = item.getItemMeta();
            List<String> lore = new ArrayList<>();
            if (meta.hasLore()) {
                lore = meta.getLore();
            }
            lore.add(StringConverter.coloredString("&7"));
            lore.add(StringConverter.coloredString("&7&oMade with &5MyFurniture"));
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
    }

    @KeepMethod
    public Optional<FurniturePlaced> place(@NotNull Location location, OverrideMode override, @Nullable Entity placer, @Nullable InternalData overrideInternalData) {
        // The FurnitureObject is created without an item or internal data. Any override data goes
        // straight into createFurniturePlaced.
        FurnitureObject furnitureObject = new FurnitureObject(null, this, null);
        Optional<FurniturePlaced> furniturePlaced = furnitureObject.createFurniturePlaced(location, override, placer, null, overrideInternalData, null);
        // When the placer is not a Player, or nothing was placed, the result is returned as it is.
        if (furniturePlaced.isPresent() && placer instanceof Player) {
            FurniturePlaceEvent placeEvent = new FurniturePlaceEvent((Player) placer, furniturePlaced.get(), null);
            // A cancelled event removes the furniture that was just placed and reports an empty
            // result.
            if (placeEvent.isCancelled()) {
                furniturePlaced.get().remove();
                return Optional.empty();
            }
            return furniturePlaced;
        }
        return furniturePlaced;
    }

    @KeepMethod
    public boolean hasFurniturePerm(Player player, boolean showError) {
        // Operators always pass, and no message is sent to them.
        if (player.isOp()) return true;

        // In this branch, the per-ID node, the wildcard node (under either the "MyFurniture." or
        // the "mf." prefix), or "*" grants access. The negated node is not checked here.
        if (PlaceholderAPI.isLotOfWork()) {
            if (!player.hasPermission("MyFurniture.furniture." + getId()) && !player.hasPermission("mf.furniture." + getId())
                    && !player.hasPermission("MyFurniture.furniture.*") && !player.hasPermission("mf.furniture.*")
                    && !player.hasPermission("*")) {
                if (showError) {
                    SendMessage.sendMessageNoPlch(player, StringConverter.replaceVariable(MessageMain.getInstance().getMessage(MyFurniture.plugin, Message.PERMISSION_MESSAGE), player.getName(), getDisplayName(), "", 0));
                }
                return false;
            }
        } else {
            // In this branch "*" grants access outright. For everyone else, holding
            // "-mf.furniture.<id>" denies access even when a positive node is also held.
            if (player.hasPermission("*")) {
                return true;
            }
            if ((!player.hasPermission("MyFurniture.furniture." + getId()) && !player.hasPermission("mf.furniture." + getId())
                    && !player.hasPermission("MyFurniture.furniture.*") && !player.hasPermission("mf.furniture.*"))
                    || player.hasPermission("-mf.furniture." + getId())) {
                if (showError) {
                    SendMessage.sendMessageNoPlch(player, StringConverter.replaceVariable(MessageMain.getInstance().getMessage(MyFurniture.plugin, Message.PERMISSION_MESSAGE), player.getName(), getDisplayName(), "", 0));
                }
                return false;
            }
        }
        return true;
    }

    @KeepMethod
    public boolean checkIfPlayerCanPlaceAt(@NotNull Player player, @NotNull Location location, boolean showErrorToThePLayer) {

        // The protection check comes first, so a blocked location returns false without any
        // permission or limit message.
        if (!SafePlace.verifSafePlace(player.getUniqueId(), location)) return false;
        if (!hasFurniturePerm(player, showErrorToThePLayer)) return false;

        // An empty whitelist allows every world. Otherwise, only worlds whose name appears in the
        // list are allowed.
        if (!GeneralConfig.getInstance().getWhitelistedWorlds().isEmpty() && !GeneralConfig.getInstance().getWhitelistedWorlds().contains(location.getWorld().getName())) {
            if (showErrorToThePLayer)
                SendMessage.sendMessageNoPlch(player, StringConverter.replaceVariable(MessageMain.getInstance().getMessage(MyFurniture.plugin, Message.NOT_WHITELISTED_WORLD), player.getName(), "", "", 0));
            return false;
        }

        // The limit is checked for this furniture's ID. The limit value is passed to the message
        // so the player can see it.
        PlayerLimit.PlayerLimitResult playerLimitResult = PlayerLimit.canPlaceMoreBlocks(player, Optional.of(this.getId()));
        if (!playerLimitResult.canPlaceMoreBlocks) {
            if (showErrorToThePLayer)
                SendMessage.sendMessageNoPlch(player, StringConverter.replaceVariable(MessageMain.getInstance().getMessage(MyFurniture.plugin, Message.PLAYER_LIMIT), player.getName(), "", playerLimitResult.limit + "", 0));
            return false;
        }
        return true;
    }

    @KeepMethod
    public boolean checkIfPlayerCanBreakAt(@NotNull Player player, @NotNull Location location, boolean showErrorToThePLayer) {
        // Breaking checks only protection and the furniture permission. The world whitelist and
        // player limits do not apply.
        if (!SafeBreak.verifSafeBreak(player.getUniqueId(), location)) return false;
        if (!hasFurniturePerm(player, showErrorToThePLayer)) return false;
        return true;
    }

    /**
     * Matching ignores case. Returns null when no activator has this ID.
     */
    @KeepMethod
    @Nullable
    public SActivator getActivator(String activatorId) {
        for (SActivator activator : activatorsFeature.getActivators().values()) {
            if (activator.getId().equalsIgnoreCase(activatorId)) {
                return activator;
            }
        }
        return null;
    }

    @KeepMethod
    @Override
    public String getId() {
        return super.getId();
    }

    @KeepMethod
    public void addCooldown(Player player, int cooldown, boolean isInTicks) {
        for (SActivator activator : activatorsFeature.getActivators().values()) {
            if (activator instanceof ActivatorMFFeature) {
                ActivatorMFFeature activatorMF = (ActivatorMFFeature) activator;
                activatorMF.getPlayerCooldown().addCooldown(player, this, cooldown, isInTicks);
            }
        }
    }

    @KeepMethod
    public void addCooldown(Player player, int cooldown, boolean isInTicks, String activatorId) {
        for (SActivator activator : activatorsFeature.getActivators().values()) {
            if ((activator instanceof ActivatorMFFeature) && activatorId.equalsIgnoreCase(activator.getId())) {
                ActivatorMFFeature activatorMF = (ActivatorMFFeature) activator;
                activatorMF.getPlayerCooldown().addCooldown(player, this, cooldown, isInTicks);
                break;
            }
        }
    }

    @KeepMethod
    public ActivatorsFeature getActivators() {
        return activatorsFeature;
    }

    public boolean hasActiveTitle() {
        // Returns false while title is null as well as when the title is inactive.
        return title != null && title.getValue().getActiveTitle().getValue();
    }

    public String getDisplayName() {
        return Creations.getCreation(this).getDisplayName();
    }

    @KeepMethod
    public UncoloredStringFeature getItemModel() {
        return displayFeatures.getItemModel();
    }

    public VariablesGroupFeature getVariables() {
        // Variables come only from the linked ExecutableItem. Without one, a null variables group
        // is returned instead of null.
        Optional<ExecutableItemInterface> eiOpt = ei.getValue();
        if (eiOpt.isPresent()) {
            return eiOpt.get().getVariables();
        }
        return VariablesGroupFeature.buildNull();
    }

    public ActivatorsFeature getActivatorsFeature() {
        return activatorsFeature;
    }

    public BlockTitleFeatures getTitle() {
        return title;
    }

    public DoubleFeature getInteractionRange() {
        return interactionRange;
    }

    public ListExecutableItemsFeature getOnlyBreakableWithEI() {
        return onlyBreakableWithEI;
    }

    public BooleanFeature getDropBlockIfItIsBroken() {
        return dropBlockIfItIsBroken;
    }

    public DropTypeFeature getDropType() {
        return dropType;
    }

    public BooleanFeature getResetInternalDatasWhenBroken() {
        return resetInternalDatasWhenBroken;
    }

    public DisplayFeatures getDisplayFeatures() {
        return displayFeatures;
    }

    public ItemKeyWriterReader getItemKeyWriterReader() {
        return itemKeyWriterReader;
    }

    public ExecutableItemFeature getEi() {
        return ei;
    }

    public SitFeatures getSitFeatures() {
        return sitFeatures;
    }

    public StorageFeatures getStorageFeatures() {
        return storageFeatures;
    }

    public void setActivatorsFeature(ActivatorsFeature activatorsFeature) {
        this.activatorsFeature = activatorsFeature;
    }

    public void setTitle(BlockTitleFeatures title) {
        this.title = title;
    }

    public void setInteractionRange(DoubleFeature interactionRange) {
        this.interactionRange = interactionRange;
    }

    public void setOnlyBreakableWithEI(ListExecutableItemsFeature onlyBreakableWithEI) {
        this.onlyBreakableWithEI = onlyBreakableWithEI;
    }

    public void setDropBlockIfItIsBroken(BooleanFeature dropBlockIfItIsBroken) {
        this.dropBlockIfItIsBroken = dropBlockIfItIsBroken;
    }

    public void setDropType(DropTypeFeature dropType) {
        this.dropType = dropType;
    }

    public void setResetInternalDatasWhenBroken(BooleanFeature resetInternalDatasWhenBroken) {
        this.resetInternalDatasWhenBroken = resetInternalDatasWhenBroken;
    }

    public void setDisplayFeatures(DisplayFeatures displayFeatures) {
        this.displayFeatures = displayFeatures;
    }

    public void setItemKeyWriterReader(ItemKeyWriterReader itemKeyWriterReader) {
        this.itemKeyWriterReader = itemKeyWriterReader;
    }

    public void setEi(ExecutableItemFeature ei) {
        this.ei = ei;
    }

    public void setSitFeatures(SitFeatures sitFeatures) {
        this.sitFeatures = sitFeatures;
    }

    public void setStorageFeatures(StorageFeatures storageFeatures) {
        this.storageFeatures = storageFeatures;
    }
}
