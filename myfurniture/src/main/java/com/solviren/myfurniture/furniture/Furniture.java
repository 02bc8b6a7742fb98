/*
 * Defines one configured furniture type: it holds the feature objects that describe it, loads and
 * saves them from a configuration section, builds and drops its item, and places it in the world.
 * Construction calls reset() so every feature field is non-null. load() and save() then work on
 * the same set of features, in the order getFeatures() returns them for saving. Items are built
 * through the linked executable item when ei resolves to one, and otherwise through
 * FurnitureObject, with a lore line that may be added afterwards. Placement and breaking are gated
 * by checkIfPlayerCanPlaceAt/checkIfPlayerCanBreakAt, which share hasFurniturePerm, and place()
 * fires two cancellable events for player placers.
 */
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
import com.solviren.score.utils.obfuscation.KeepClass;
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

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@KeepClass
public class Furniture extends SObjectWithFileEditable<Furniture, FurnitureEditor, FurnitureEditorManager> implements FurnitureInterface {

    // Features
    private ActivatorsFeature activatorsFeature;

    private BlockTitleFeatures title;
    /**
     * Defaults to 6.0 in reset() until load() reads a configured value.
     */
    private DoubleFeature interactionRange;
    private ListExecutableItemsFeature onlyBreakableWithEI;
    /**
     * Defaults to true in reset().
     */
    private BooleanFeature dropBlockIfItIsBroken;
    /**
     * Defaults to DropType.IN_THE_INVENTORY in reset().
     */
    private DropTypeFeature dropType;
    /**
     * Defaults to false in reset().
     */
    private BooleanFeature resetInternalDatasWhenBroken;
    private DisplayFeatures displayFeatures;

    /**
     * Set once at field initialisation rather than in reset(), so reset() never replaces it; it is
     * not in getFeatures(), so save() and clone() leave it out.
     */
    private ItemKeyWriterReader itemKeyWriterReader = ItemKeyWriterReader.init();

    /**
     * Links this furniture to an executable item; when it resolves to a buildable, the buildItem
     * overloads hand item building to it and getVariables reads its variables.
     */
    private ExecutableItemFeature ei;

    private SitFeatures sitFeatures;

    private StorageFeatures storageFeatures;


    /**
     * Used by clone(), which passes the original furniture as parent; reset() fills every feature
     * with defaults before the clone's setters replace them.
     */
    protected Furniture(FeatureParentInterface parent, String id, String path) {
        super(MyFurniture.plugin, id, parent, FeatureSettingsSCore.FURNITURE, path, FurnitureLoader.getInstance());
        reset();
    }

    /**
     * Creates a top-level furniture with no parent; reset() gives every feature its default value.
     */
    public Furniture(String id, String path) {
        super(MyFurniture.plugin, id, FeatureSettingsSCore.FURNITURE, path, FurnitureLoader.getInstance());
        reset();
    }

    @KeepMethod
    public boolean isPremium() {
        // Always the inverse of isLotOfWork(); save() writes the same value under config_update.
        return !MyFurniture.plugin.isLotOfWork();
    }

    @KeepMethod
    public ItemStack getIconItem() {
        // Builds a single item with no creator, which fills an owner-less InternalData, and may
        // add the made-with lore.
        return buildItem(1, Optional.empty());
    }

    @KeepMethod
    public List<String> getDescription() {
        // Lists ID, path and one "- id" line per activator, in the map's iteration order; an empty
        // activator map leaves just the three header lines.
        List<String> description = new ArrayList<>();
        description.add("§7ID: §f" + getId());
        description.add("§7Path: §f" + getPath());
        description.add("§7Activators: ");
        for (SActivator activator : activatorsFeature.getActivators().values()) {
            description.add("§7- " + activator.getId());
        }
        return description;
    }

    @KeepMethod
    @Override
    public List<FeatureInterface> getFeatures() {
        // Builds a fresh list on each call; save() walks it in this order, so changing the order
        // changes the order features are written.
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

    @KeepMethod
    @Override
    public String getParentInfo() {
        return "(Furniture: " + getId() + ")";
    }

    @KeepMethod
    public void reload() {
        // Only acts when the parent is a Furniture, as it is for an object made by clone(). The
        // parent then receives this object's feature instances by reference, not copies, so after
        // the call both objects share the same feature objects.
        if (getParent() instanceof Furniture) {
            Furniture item = (Furniture) getParent();
            item.setActivatorsFeature(this.activatorsFeature);
            item.setTitle(this.title);
            item.setInteractionRange(this.interactionRange);
            item.setOnlyBreakableWithEI(this.onlyBreakableWithEI);
            item.setDropBlockIfItIsBroken(this.dropBlockIfItIsBroken);
            item.setDropType(this.dropType);
            item.setResetInternalDatasWhenBroken(this.resetInternalDatasWhenBroken);
            item.setDisplayFeatures(this.displayFeatures);
            item.setEi(this.ei);
            item.setSitFeatures(this.sitFeatures);
            item.setStorageFeatures(this.storageFeatures);
        }
    }

    @KeepMethod
    @Override
    public Furniture clone(FeatureParentInterface newParent) {
        // The new object's parent is this instance, not newParent, so a later reload() on the
        // clone pushes its features back into this furniture.
        Furniture item = new Furniture(this, getId(), getPath());

        // Each feature is cloned with the new object as its owner, replacing the defaults that the
        // constructor's reset() created.
        item.setActivatorsFeature(this.activatorsFeature.clone(item));
        item.setTitle(this.title.clone(item));
        item.setInteractionRange(this.interactionRange.clone(item));
        item.setOnlyBreakableWithEI(this.onlyBreakableWithEI.clone(item));
        item.setDropBlockIfItIsBroken(this.dropBlockIfItIsBroken.clone(item));
        item.setDropType(this.dropType.clone(item));
        item.setResetInternalDatasWhenBroken(this.resetInternalDatasWhenBroken.clone(item));
        item.setDisplayFeatures(this.displayFeatures.clone(item));
        item.setEi(this.ei.clone(item));
        item.setSitFeatures(this.sitFeatures.clone(item));
        item.setStorageFeatures(this.storageFeatures.clone(item));

        return item;
    }

    @KeepMethod
    @Override
    public void openEditor(@NotNull Player player) {
        // Opens the editor for this single furniture.
        FurnitureEditorManager.getInstance().startEditing(player, this);
    }

    @KeepMethod
    public void openBackEditor(@NotNull Player player) {
        // Opens the list editor for all furnitures, used to go back from this furniture's editor.
        NewSObjectsManagerEditor.getInstance().startEditing(player, new FurnituresEditor());
    }

    @KeepMethod
    @Override
    public List<String> load(SPlugin sPlugin, ConfigurationSection configurationSection, boolean firstLoad) {
        // Collects error messages from every feature instead of stopping at the first failure, so
        // one load reports all problems together.
        List<String> errors = new ArrayList<>();
        errors.addAll(displayFeatures.load(sPlugin, configurationSection, firstLoad));
        errors.addAll(title.load(sPlugin, configurationSection, firstLoad));
        errors.addAll(interactionRange.load(sPlugin, configurationSection, firstLoad));
        errors.addAll(onlyBreakableWithEI.load(sPlugin, configurationSection, firstLoad));
        errors.addAll(dropBlockIfItIsBroken.load(sPlugin, configurationSection, firstLoad));
        errors.addAll(dropType.load(sPlugin, configurationSection, firstLoad));
        errors.addAll(resetInternalDatasWhenBroken.load(sPlugin, configurationSection, firstLoad));

        // The ei feature was told in reset() to return an error when its executable item does not
        // exist, so a non-empty list here covers a missing linked item.
        List<String> errorsEiFeature = ei.load(sPlugin, configurationSection, firstLoad);
        if (!errorsEiFeature.isEmpty()) {
            errors.addAll(errorsEiFeature);
            // Without the ExecutableItems dependency the errors are only reported; with it, a
            // replacement executable item is generated under the furniture's own id.
            if (Dependency.EXECUTABLE_ITEMS.isEnabled()) {
                // forceHideMadeWith is true, so the 1-item stack passed to the generated
                // executable item skips the made-with lore on this call.
                ExecutableItemInterface generatedEi = ExecutableItemsAPI.registerNewExecutableItemObject(buildItem(1, Optional.empty(), true), getId(), "MyFurniture/");
                // Usage -1 is set on the generated executable item before it is linked.
                generatedEi.setUsage(-1);
                // Points this furniture's ei feature at the just-generated item's id, so later
                // getBuildable calls can resolve it.
                getEi().setValue(Optional.of(getId()));
                // Added to the error list so the auto-fix is reported along with the original ei
                // errors.
                errors.add("&6Auto-fix, MyFurniture generated the ExecutableItem: &e" + getId() + " &6automatically.");
            }

        }

        // Activators, sit and storage load after the ei check, so their errors follow the ei
        // errors in the returned list.
        errors.addAll(activatorsFeature.load(sPlugin, configurationSection, firstLoad));
        errors.addAll(sitFeatures.load(sPlugin, configurationSection, firstLoad));
        errors.addAll(storageFeatures.load(sPlugin, configurationSection, firstLoad));

        return errors;
    }

    @KeepMethod
    @Override
    public void save(ConfigurationSection configurationSection) {
        // Each feature writes its own keys into the same section, in getFeatures() order.
        for (FeatureInterface feature : getFeatures()) {
            feature.save(configurationSection);
        }

        // Two flags are written after the features; config_update holds the same value as
        // isPremium().
        configurationSection.set("config_3", true);
        configurationSection.set("config_update", !MyFurniture.plugin.isLotOfWork());
    }

    @KeepMethod
    @Override
    public Furniture getValue() {
        return this;
    }

    @KeepMethod
    @Override
    public Furniture initItemParentEditor(GUI gui, int i) {
        // Returns null; no parent-editor item is built for furniture.
        return null;
    }

    @KeepMethod
    public void updateItemParentEditor(GUI gui) {

    }

    @KeepMethod
    public void reset() {
        // The ActivatorMFFeature passed here carries a null parent and the id "null".
        activatorsFeature = new ActivatorsFeature(this, new ActivatorMFFeature(null, "null"));
        title = new BlockTitleFeatures(this);
        // The default interaction range is 6.0.
        interactionRange = new DoubleFeature(this, Optional.of(6.0), FeatureSettingsSCore.interactionRange);
        onlyBreakableWithEI = new ListExecutableItemsFeature(this, new ArrayList<>(), FeatureSettingsSCore.onlyBreakableWithEI);
        dropBlockIfItIsBroken = new BooleanFeature(this, true, FeatureSettingsSCore.dropBlockIfItIsBroken);
        dropType = new DropTypeFeature(this, Optional.of(DropType.IN_THE_INVENTORY), FeatureSettingsSCore.dropType);
        resetInternalDatasWhenBroken = new BooleanFeature(this, false, FeatureSettingsSCore.resetInternalDatasWhenBroken);
        displayFeatures = new DisplayFeatures(this);
        ei = new ExecutableItemFeature(this, FeatureSettingsSCore.executableItem);
        // Makes ei.load() report an error when the referenced executable item does not exist,
        // which is what triggers the auto-generation branch in load().
        ei.setReturnErrorIfExecItemNotExists(true);
        sitFeatures = new SitFeatures(this);
        storageFeatures = new StorageFeatures(this);
    }

    @KeepMethod
    public Item dropItem(Location location, int amount) {
        // Passes null InternalData, which resolves to the three-argument overload; buildItem then
        // substitutes an empty InternalData.
        return dropItem(location, amount, null);
    }


    @KeepMethod
    public Item dropItem(Location location, int amount, Optional<Player> creatorOpt, Map<String, Object> settings) {
        // The item is built with the settings map, then spawned as an entity at the location in
        // that location's world.
        ItemStack item = buildItem(amount, creatorOpt, settings);
        return location.getWorld().dropItem(location, item);
    }

    public ItemStack buildItem(int amount, Optional<Player> creator, boolean forceHideMadeWith) {
        // The creator's UUID becomes the owner; Optional.empty() gives a null owner.
        return buildItem(amount, new InternalData().setOwnerUUID(creator.map(Entity::getUniqueId).orElse(null)), forceHideMadeWith);
    }

    @KeepMethod
    public ItemStack buildItem(int amount, @Nullable InternalData internalData) {
        // Passes forceHideMadeWith false, so the made-with lore check always runs on this path.
        return buildItem(amount, internalData, false);
    }

    @KeepMethod
    public ItemStack buildItem(int amount, Optional<Player> player) {
        return buildItem(amount, player, false);
    }

    @KeepMethod
    public ItemStack buildItem(int amount, Optional<Player> creator, Map<String, Object> settings) {
        return buildItem(amount, creator, settings, false);
    }

    public ItemStack buildItem(int amount, Optional<Player> creator, Map<String, Object> settings, boolean forceHideMadeWith) {
        ItemStack item = null;
        // When ei resolves to a buildable, it builds the item and the settings map is handed to it
        // unchanged.
        Optional<SObjectBuildable> eiOpt = ei.getBuildable();
        if (eiOpt.isPresent()) item = eiOpt.get().buildItem(amount, creator, settings);
        else {

            Optional<Integer> usageOpt = Optional.empty();

            // Usage is read as a String and parsed, so "5" gives usage 5; a non-numeric string
            // makes Integer.valueOf throw NumberFormatException.
            if (settings.containsKey("Usage")) {
                int usage = Integer.valueOf((String) settings.get("Usage"));
                usageOpt = Optional.of(usage);
            }


            Map<String, String> variables = new HashMap<>();

            // Each value of the Variables sub-map is cast to String and copied; with no Variables
            // key the map stays empty.
            if (settings.containsKey("Variables")) {
                Map<String, Object> read = (Map<String, Object>) settings.get("Variables");
                for (String key : read.keySet()) variables.put(key, (String) read.get(key));
            }

            InternalData internalData = new InternalData().setOwnerUUID(creator.map(Entity::getUniqueId).orElse(null))
                    .setVariables(variables);

            // Usage is only set when the settings supplied it, leaving InternalData's own default
            // otherwise.
            usageOpt.ifPresent(internalData::setUsage);
            item = buildItem(amount, internalData);
        }
        if (!forceHideMadeWith) addMadeWithParticle(item);
        return item;
    }

    @KeepMethod
    public boolean canBeStacked() {
        // Furniture items always report that they cannot be stacked.
        return false;
    }

    @KeepMethod
    public String getItemName() {
        return getDisplayName();
    }

    public Item dropItem(@NotNull Location location, int amount, @Nullable InternalData overrideInternalData) {
        // A null overrideInternalData is allowed; buildItem replaces it with a fresh InternalData
        // when no executable item is linked.
        ItemStack item = buildItem(amount, overrideInternalData);
        return location.getWorld().dropItem(location, item);
    }

    public ItemStack buildItem(int amount,
                               @Nullable InternalData overrideInternalData, boolean forceHideMadeWith) {

        ItemStack item = null;
        Optional<SObjectBuildable> eiOpt = ei.getBuildable();
        // When the executable item builds the stack, the internal data is passed on as given,
        // possibly null, and no custom variables are applied here.
        if (eiOpt.isPresent()) item = eiOpt.get().buildItem(amount, overrideInternalData);
        else {
            // Replaces a null argument so the clone() and getter calls below have an object to
            // work on.
            if (overrideInternalData == null) overrideInternalData = new InternalData();

            //Build the item
            FurnitureObject furnitureObject = new FurnitureObject(item, this, overrideInternalData.clone());
            // FurnitureObject receives a null starting stack and a clone of the data, so changes
            // it makes never reach the caller's InternalData.
            item = furnitureObject.getItem();
            item.setAmount(amount);

            // Applies the caller's variable values to the stack, using the owner UUID when one is
            // set and null otherwise.
            furnitureObject.getInternalData().getVariableRealsList().buildWithCustomValues(overrideInternalData.getVariables(), item, overrideInternalData.getOwnerUUIDOptional().orElse(null));
        }

        // This runs even when the caller passed forceHideMadeWith=false through buildItem(amount,
        // internalData). The overload with creator and settings calls this path and then adds the lore
        // again, and the duplicate check in addMadeWithParticle keeps it to a single pair of
        // lines.
        if (!forceHideMadeWith) addMadeWithParticle(item);


        return item;
    }

    /**
     * Changes the lore only when isLotOfWork() is true; otherwise the item is left as built.
     */
    public void addMadeWithParticle(ItemStack item) {
        if (MyFurniture.plugin.isLotOfWork()) {
            ItemMeta meta = item.getItemMeta();

            List<String> lore = new ArrayList<>();
            // Starts from the item's existing lore when it has one, so the lines are appended
            // after it.
            if (meta.hasLore()) lore = meta.getLore();

            boolean alreadyMadeWith = false;

            for (String str : lore) {
                // Compares after deconvertColor, so a colored lore line "Made with §5MyFurniture"
                // matches the "&5" form and the two lines are not added twice.
                if (StringConverter.deconvertColor(str).contains("Made with &5MyFurniture")) {
                    alreadyMadeWith = true;
                    break;
                }
            }
            if (!alreadyMadeWith) {
                lore.add(StringConverter.coloredString("&7"));
                lore.add(StringConverter.coloredString("&7&oMade with &5MyFurniture"));
            }

            // The meta is written back even when nothing was added, since the lore list was taken
            // from a copy of the meta.
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
    }


    @KeepMethod
    public Optional<FurniturePlaced> place(@NotNull Location location, OverrideMode override, @Nullable Entity placer, @Nullable InternalData overrideInternalData) {

        // No starting stack or internal data is given to FurnitureObject; overrideInternalData
        // reaches createFurniturePlaced instead.
        FurnitureObject furnitureObject = new FurnitureObject(null, this, null);
        Optional<FurniturePlaced> furniturePlacedOpt = furnitureObject.createFurniturePlaced(location, override, placer, null, overrideInternalData, null);
        // Only player placers trigger the events; a null or non-player placer gets the placement
        // result back with no events fired.
        if (furniturePlacedOpt.isPresent() && placer instanceof Player) {
            // MyFurniture's own place event fires first; if a listener cancels it, the placed
            // furniture is removed and empty is returned before the API event fires.
            FurniturePlaceEvent placeEvent = new FurniturePlaceEvent((Player) placer, furniturePlacedOpt.get(), null);
            Bukkit.getPluginManager().callEvent(placeEvent);
            if (placeEvent.isCancelled()) {
                furniturePlacedOpt.get().remove();
                return Optional.empty();
            }
            // The SCore API place event fires second, with the same removal-and-empty result when
            // it is cancelled.
            com.solviren.score.api.myfurniture.events.FurniturePlaceEvent apiEvent = new com.solviren.score.api.myfurniture.events.FurniturePlaceEvent((Player) placer, furniturePlacedOpt.get(), null);
            Bukkit.getPluginManager().callEvent(apiEvent);
            if (apiEvent.isCancelled()) {
                furniturePlacedOpt.get().remove();
                return Optional.empty();
            }
            return furniturePlacedOpt;
        } else return furniturePlacedOpt;
    }

    @KeepMethod
    public boolean hasFurniturePerm(Player player, boolean showError) {
        // Operators pass without any permission node being checked and never see the error
        // message.
        if (player.isOp()) return true;

        // When isLotOfWork() is true, any one of the id node, the wildcard node in either
        // namespace, or "*" grants access, and no negative node is checked.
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
            // In this branch "*" grants access at once, before the negative node is checked.
            if (player.hasPermission("*")) {
                return true;
            }
            // For id "chair", a player with mf.furniture.* but also -mf.furniture.chair is refused
            // here, while the other branch would let them through.
            if ((!player.hasPermission("MyFurniture.furniture." + getId()) && !player.hasPermission("mf.furniture." + getId())
                    && !player.hasPermission("MyFurniture.furniture.*") && !player.hasPermission("mf.furniture.*"))
                    || player.hasPermission("-mf.furniture." + getId())) {
                if (showError) {
                    // The permission message gets the player name and the furniture's display name
                    // substituted in.
                    SendMessage.sendMessageNoPlch(player, StringConverter.replaceVariable(MessageMain.getInstance().getMessage(MyFurniture.plugin, Message.PERMISSION_MESSAGE), player.getName(), getDisplayName(), "", 0));
                }
                return false;
            }
        }
        return true;
    }

    @KeepMethod
    public boolean checkIfPlayerCanPlaceAt(@NotNull Player player, @NotNull Location location, boolean showErrorToThePLayer) {

        // A failing safe-place check returns false without sending any message, whatever
        // showErrorToThePLayer is.
        if (!SafePlace.verifSafePlace(player.getUniqueId(), location)) return false;

        // Permission comes after the safe-place check, so its error message is only sent once that
        // check passes.
        if (!hasFurniturePerm(player, showErrorToThePLayer)) {
            return false;
        }

        // An empty whitelist allows every world; with a whitelist of ["world"], placing in
        // "world_nether" fails.
        if (!GeneralConfig.getInstance().getWhitelistedWorlds().isEmpty()) {
            if (!GeneralConfig.getInstance().getWhitelistedWorlds().contains(location.getWorld().getName())) {
                if (showErrorToThePLayer)
                    SendMessage.sendMessageNoPlch(player, StringConverter.replaceVariable(MessageMain.getInstance().getMessage(MyFurniture.plugin, Message.NOT_WHITELISTED_WORLD), player.getName(), "", "", 0));
                return false;
            }
        }

        // The limit check is scoped to this furniture's id, and the limit value goes into the
        // message's third slot.
        PlayerLimit.PlayerLimitResult plr = PlayerLimit.canPlaceMoreBlocks(player, Optional.of(getId()));
        if (!plr.canPlaceMoreBlocks) {
            if (showErrorToThePLayer)
                SendMessage.sendMessageNoPlch(player, StringConverter.replaceVariable(MessageMain.getInstance().getMessage(MyFurniture.plugin, Message.PLAYER_LIMIT), player.getName(), "", plr.limit + "", 0));

            return false;
        }
        return true;
    }

    @KeepMethod
    public boolean checkIfPlayerCanBreakAt(@NotNull Player player, @NotNull Location location, boolean showErrorToThePLayer) {

        // Breaking checks only safe-break and permission; the world whitelist and player limit
        // apply to placing alone.
        if (!SafeBreak.verifSafeBreak(player.getUniqueId(), location)) return false;

        if (!hasFurniturePerm(player, showErrorToThePLayer)) {
            return false;
        }

        return true;
    }

    @KeepMethod
    @Nullable
    public SActivator getActivator(String id) {

        // Compares ids case-insensitively and returns the first match, or null when no activator
        // has that id.
        for (SActivator acti : activatorsFeature.getActivators().values()) {
            if (acti.getId().equalsIgnoreCase(id)) return acti;
        }
        return null;
    }

    @KeepMethod
    @Override
    public String getId() {
        return super.getId();
    }

    @KeepMethod
    public ExecutableItemFeature getEi() {
        return ei;
    }

    @KeepMethod
    public void addCooldown(Player player, int cooldown, boolean isInTicks) {
        // Applies the cooldown to every ActivatorMFFeature activator of this furniture; activators
        // of other types are skipped.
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
            // Stops at the first ActivatorMFFeature whose id matches case-insensitively, so at
            // most one activator gets the cooldown.
            if (activator instanceof ActivatorMFFeature && activatorId.equalsIgnoreCase(activator.getId())) {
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
        // Checks title for null before reading its active-title value.
        return title != null && title.getValue().getActiveTitle().getValue();
    }

    public String getDisplayName() {
        // The display name comes from the Creations lookup for this furniture; getItemName and the
        // permission message both use it.
        return Creations.getCreation(this).getDisplayName();
    }

    @KeepMethod
    public UncoloredStringFeature getItemModel() {
        // Returns the item-model setting held by the display features.
        return displayFeatures.getItemModel();
    }

    public VariablesGroupFeature getVariables() {
        // Without a linked executable item this returns VariablesGroupFeature.buildNull() instead
        // of null.
        Optional<ExecutableItemInterface> eiOpt = ei.getValue();
        if (eiOpt.isPresent()) return eiOpt.get().getVariables();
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

    public SitFeatures getSitFeatures() {
        return sitFeatures;
    }

    public StorageFeatures getStorageFeatures() {
        return storageFeatures;
    }

    /**
     * Setters assign references without copying; clone() and reload() rely on them to attach or
     * share feature objects.
     */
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
