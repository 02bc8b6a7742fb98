/*
 * Runs a configurable activator for placed furniture. When an event reaches a FurniturePlaced, run
 * checks the trigger's damage cause or typed command, then world, owner, player, display, custom
 * and placeholder conditions, requirements and cooldowns. Only when all of them pass does it
 * cancel the event if configured, run the display, owner and player command lists, and update
 * variables, usage and title. The chosen SOption decides which optional sub-features are listed,
 * loaded and saved. reset builds every sub-feature and is called by the constructor, and save also
 * registers the activator with the loop manager and refreshes the optimized event handler for its
 * option.
 */
package com.solviren.myfurniture.furniture.activators;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.configs.GeneralConfig;
import com.solviren.myfurniture.furniture.Furniture;
import com.solviren.myfurniture.furniture.activators.editor.ActivatorMFFeatureEditor;
import com.solviren.myfurniture.furniture.activators.editor.ActivatorMFFeatureEditorManager;
import com.solviren.myfurniture.furniture.creations.Display;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;
import com.solviren.myfurniture.listeners.EventsManager;
import com.solviren.myfurniture.listeners.optimize.OptimizedEventsHandler;
import com.solviren.score.SCore;
import com.solviren.score.SolvirenDev;
import com.solviren.score.commands.runnable.ActionInfo;
import com.solviren.score.events.loop.LoopManager;
import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.features.custom.activators.activator.SActivator;
import com.solviren.score.features.custom.activators.activator.SActivatorWithLoopFeature;
import com.solviren.score.features.custom.commands.entity.DisplayCommandsFeature;
import com.solviren.score.features.custom.commands.player.PlayerCommandsFeature;
import com.solviren.score.features.custom.conditions.custom.parent.CustomConditionsFeature;
import com.solviren.score.features.custom.conditions.entity.parent.EntityConditionsFeature;
import com.solviren.score.features.custom.conditions.placeholders.group.PlaceholderConditionGroupFeature;
import com.solviren.score.features.custom.conditions.player.parent.PlayerConditionsFeature;
import com.solviren.score.features.custom.conditions.world.parent.WorldConditionsFeature;
import com.solviren.score.features.custom.cooldowns.CooldownFeature;
import com.solviren.score.features.custom.loop.LoopFeatures;
import com.solviren.score.features.custom.required.parent.RequiredGroup;
import com.solviren.score.features.custom.variables.update.group.VariableUpdateGroupFeature;
import com.solviren.score.features.types.BooleanFeature;
import com.solviren.score.features.types.ColoredStringFeature;
import com.solviren.score.features.types.IntegerFeature;
import com.solviren.score.features.types.SOptionFeature;
import com.solviren.score.features.types.list.ListDamageCauseFeature;
import com.solviren.score.features.types.list.ListUncoloredStringFeature;
import com.solviren.score.menu.GUI;
import com.solviren.score.scheduler.ScheduleFeatures;
import com.solviren.score.sobject.sactivator.EventInfo;
import com.solviren.score.sobject.sactivator.SOption;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.messages.SendMessage;
import com.solviren.score.utils.obfuscation.KeepMethod;
import com.solviren.score.utils.placeholders.StringPlaceholder;
import com.solviren.sevents.events.projectile.hitentity.ProjectileHitEntityEvent;
import com.solviren.sevents.events.projectile.hitplayer.ProjectileHitPlayerEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;

/**
 * Each sub-feature field below is created with this activator as its parent. The whole set is
 * replaced together by reset, by the setters used in reload, and by clone.
 */
public class ActivatorMFFeature extends SActivator<ActivatorMFFeature, ActivatorMFFeatureEditor, ActivatorMFFeatureEditorManager> implements SActivatorWithLoopFeature {

    /**
     * Shown on the editor item built by initItemParentEditor. reset defaults it to &eActivator,
     * while the activator placeholders set in run use getName instead.
     */
    @Getter
    @Setter
    private ColoredStringFeature displayName;

    /**
     * Trigger option. Its value is tested against the Option sets to decide which features
     * getFeatures returns and which checks run applies.
     */
    @Getter
    @Setter
    private SOptionFeature optionFeature;

    /**
     * Verified against the triggering player, or against the owner when no player is known. It is
     * consumed with take only after every check has passed.
     */
    @Getter
    @Setter
    private RequiredGroup requiredGroup;

    /**
     * Passed to changeUsage at the end of a successful run. reset sets it to -1 when the plugin's
     * isLotOfWork is true and to 0 otherwise.
     */
    @Getter
    @Setter
    private IntegerFeature usageModification;

    /**
     * Run on a clone of the action info. That clone is flagged as not player-triggered when the
     * option carries no player or no player was found.
     */
    @Getter
    @Setter
    private DisplayCommandsFeature displayCommands;

    /**
     * Run only when the owner is online, using the action info whose launcher and receiver are the
     * owner's UUID.
     */
    @Getter
    @Setter
    private PlayerCommandsFeature ownerCommands;

    /**
     * Run with a further clone of the action info whose receiver is switched to the triggering
     * player.
     */
    @Getter
    @Setter
    private PlayerCommandsFeature playerCommands;

    /**
     * Copied into the ActionInfo that every command list of this activator receives.
     */
    @Getter
    @Setter
    private BooleanFeature silenceOutput;

    /**
     * Evaluated with the run's placeholders just before the commands run, or on the do-nothing
     * path. It is then passed to the static cancelEvent.
     */
    @Getter
    @Setter
    private BooleanFeature cancelEvent;

    /**
     * Consulted only for options in getOptWithDamageCause. A cause it rejects ends the run before
     * any condition check.
     */
    @Getter
    @Setter
    private ListDamageCauseFeature detailedDamageCauses;

    /**
     * Substrings searched for in the typed command. An empty list accepts any command; otherwise
     * at least one entry must occur somewhere in it.
     */
    @Getter
    @Setter
    private ListUncoloredStringFeature detailedCommands;

    /**
     * Checked only for options in getOptWithPlayer and only when a player was found for the event.
     */
    @Getter
    @Setter
    private PlayerConditionsFeature playerConditions;

    /**
     * Skipped when the owner is offline, because the owner is taken from getOwnerOptional.
     */
    @Getter
    @Setter
    private PlayerConditionsFeature ownerConditions;

    /**
     * Checked against the display entity of the furniture's creation.
     */
    @Getter
    @Setter
    private EntityConditionsFeature displayConditions;

    /**
     * Checked against the world of the furniture's block, before any other condition.
     */
    @Getter
    @Setter
    private WorldConditionsFeature worldConditions;

    /**
     * Verified with both owner and player, either of which may be null, plus the shared
     * placeholders.
     */
    @Getter
    @Setter
    private PlaceholderConditionGroupFeature placeholderConditions;

    /**
     * Receives the player, which may be null, and no second target.
     */
    @Getter
    @Setter
    private CustomConditionsFeature customConditions;

    /**
     * Checked and added only when a player triggered the run.
     */
    @Getter
    @Setter
    private CooldownFeature playerCooldown;

    /**
     * Checked before the player cooldown and recorded per furniture through addGlobalCooldown.
     */
    @Getter
    @Setter
    private CooldownFeature globalCooldown;

    /**
     * Listed by getFeatures and loaded only when the option is a loop option.
     */
    @Getter
    @Setter
    private LoopFeatures loopFeatures;

    /**
     * Applied after the commands unless the furniture has been removed by then.
     */
    @Getter
    @Setter
    private VariableUpdateGroupFeature variableUpdates;

    /**
     * Gates most of the numbered progress messages sent through SolvirenDev.testMsg during run.
     */
    private static final boolean DEBUG = true;

    /**
     * reset must run here because the fields start out null and every other method dereferences
     * them directly.
     */
    public ActivatorMFFeature(FeatureParentInterface parent, String id){
        super(MyFurniture.plugin,parent,id);
        reset();
    }

    /**
     * Walks up the parent chain and returns the id of the first Furniture it meets, or an empty
     * string if none is found. At most five ancestors are checked. For example, an activator held
     * by a list feature inside a Furniture matches at i = 1.
     */
    @KeepMethod
    public String getParentObjectId() {
        String id = "";
        if(getParent() instanceof FeatureAbstract){
            FeatureAbstract parent = (FeatureAbstract) getParent();
            int i = 0;
            while(parent instanceof FeatureAbstract && i != 5){
                if(parent instanceof Furniture){
                    id = ((Furniture)parent).getId();
                    break;
                }
                parent = (FeatureAbstract) parent.getParent();
                i++;
            }
        }
        return id;
    }

    /**
     * Reads the option live, so a change made in the editor takes effect for the next event.
     */
    @Override
    @KeepMethod
    public SOption getOption() {
        return optionFeature.getValue();
    }

    /**
     * The whole check-and-execute sequence is scheduled for the furniture's block location, so
     * nothing happens before the scheduler runs it. sObject must be a FurniturePlaced or the cast
     * fails.
     */
    @Override
    @KeepMethod
    public void run(Object sObject, EventInfo eInfo) {

        FurniturePlaced furniturePlaced = (FurniturePlaced) sObject;
        // The block and its location are captured before scheduling. The runnable uses the same
        // block for placeholders, the world check and the action info.
        Block block = furniturePlaced.getLocation().getBlock();
        Location bLoc = block.getLocation();

        BukkitRunnable runnable = new BukkitRunnable() {
            @Override
            @KeepMethod
            public void run() {
            if(DEBUG)SolvirenDev.testMsg("Activator 0", true);
                Event eSrc = eInfo.getEventSource();
                Player owner = null, player = null;
                Entity display = null;
                Optional<Player> optionalPlayer = Optional.empty();

                eSrc = eInfo.getEventSource();

                // This is the furniture's own StringPlaceholder, reused across runs and mutated
                // here, so values set in one run stay on it afterwards.
                StringPlaceholder sp = furniturePlaced.getPlaceholders();
                sp.setId(furniturePlaced.getFurniture().getId());
                sp.setName(furniturePlaced.getFurniture().getDisplayName());
                sp.setItem(furniturePlaced.getFurniture().getDisplayName());
                sp.setActivator_id(getId());
                sp.setActivator_name(getName());
                sp.setActivator(getName());
                if (eInfo.getBlockface().isPresent()) {
                    sp.setBlockface(eInfo.getBlockface().get());
                }
                // Projectile placeholders get the event's block face when one is present, and an
                // empty face otherwise.
                Optional<Projectile> projOpt = eInfo.getProjectile();
                if (projOpt.isPresent()) {
                    SolvirenDev.testMsg(" has projectile", true);
                    if (eInfo.getBlockface().isPresent())
                        sp.setProjectilePlcHldr(projOpt.get(), eInfo.getBlockface().get());
                    else
                        sp.setProjectilePlcHldr(projOpt.get(), "");
                }
                sp.setBlockPlcHldr(block, MyFurniture.BASE_MATERIAL);
                // The event's placeholders are merged first. The two furniture ids written after
                // them win on any key clash.
                Map<String, String> extra = sp.getExtraPlaceholders();
                // These extra placeholders are written into the furniture's shared
                // StringPlaceholder object, so the %argN% of a previous run are dropped first.
                extra.keySet().removeIf(key -> key.startsWith("%arg"));
                extra.putAll(eInfo.getPlaceholders());
                // %furniture_id% is the placed instance's id, while %furniture_config_id% is the
                // id of the furniture definition it was placed from.
                extra.put("%furniture_id%", furniturePlaced.getId());
                extra.put("%furniture_config_id%", furniturePlaced.getFurnitureID());
                // Both launcher and receiver start as the owner's UUID. Only the player command
                // path later swaps the receiver.
                ActionInfo actionInfo = new ActionInfo(furniturePlaced.getFurniture().getDisplayName(), sp);
                actionInfo.setSlot(0);
                actionInfo.setEventFromCustomBreakCommand(eInfo.isFromCustomBreakCommand());
                actionInfo.setSilenceOutput(silenceOutput.getValue());
                actionInfo.setLauncherUUID(furniturePlaced.getInternalData().getOwnerUUID());
                actionInfo.setReceiverUUID(furniturePlaced.getInternalData().getOwnerUUID());
                actionInfo.setVelocity(eInfo.getVelocity());
                actionInfo.setBlock(block);

                // This line will init the action only if the eventSource is related to Damage :/
                actionInfo.initActionRelatedToDamageEvent(eSrc);

            if(DEBUG)SolvirenDev.testMsg("Activator 1", true);

                if (eInfo.getDamageCause().isPresent()) {
                    if(DEBUG)SolvirenDev.testMsg("Activator 3 >> &e"+eInfo.getDamageCause().get().name(), true);
                } else {
                    if(DEBUG)SolvirenDev.testMsg("Activator 3 >> &cNO CAUSE", true);
                }

                // check if damageCause correspond
                if (Option.getOptWithDamageCause().contains(optionFeature.getValue()) && !detailedDamageCauses.verifCause(eInfo.getDamageCause().get())) return;

                // check if command correspond
                if(Option.getOptWithCommand().contains(optionFeature.getValue())){
                    // Each space-separated word of the command becomes %argN% from %arg0%. For
                    // example, "sit north" gives %arg0% = sit and %arg1% = north, written into the
                    // same map that was cleaned of %arg keys above.
                    SolvirenDev.testMsg("Command activator " + eInfo.getCommand(), true);
                    String[] split = eInfo.getCommand().get().split(" ");
                    int i = 0;
                    Map<String, String> map = sp.getExtraPlaceholders();
                    for(String arg : split) {
                        map.put("%arg" + i + "%", arg);
                        i++;
                    }

                    // This check runs after the %argN% placeholders are written. A rejected
                    // command therefore still leaves its arguments in the shared map.
                    if (!detailedCommands.getValue().isEmpty()) {
                        boolean invalid = true;

                        for (String s : detailedCommands.getValue()) {
                            if (eInfo.getCommand().get().contains(s)) {
                                invalid = false;
                                break;
                            }
                        }
                        if (invalid) return;
                    }
                }

                // The owner stays null when offline, which disables owner conditions, owner
                // commands and the owner fallback for requirements.
                Optional<Player> ownerOpt = furniturePlaced.getInternalData().getOwnerOptional();
                if (ownerOpt.isPresent()) {
                    owner = ownerOpt.get();
                }

                if(DEBUG)SolvirenDev.testMsg("Activator 4", true);
                // The creation is cast to Display. Without a display entity the run stops before
                // any condition or command.
                display = ((Display)furniturePlaced.getCreation()).getDisplay();
                if (display == null) {
                    return;
                }
                // The display's UUID becomes both the entity placeholder and the action's entity.
                sp.setEntityPlcHldr(display.getUniqueId());
                actionInfo.setEntityUUID(display.getUniqueId());
                // optionalPlayer keeps the event's player so that the condition checks can receive
                // it as an Optional.
                Optional<Player> playerOpt = eInfo.getPlayer();
                if(playerOpt.isPresent()){
                    optionalPlayer = playerOpt;
                    player = playerOpt.get();
                }

                if (playerOpt.isPresent() && player != null) {
                    sp.setPlayerPlcHldr(player.getUniqueId());
                }

            if(DEBUG)SolvirenDev.testMsg("Activator 5", true);
                // Check conditions
                SendMessage sm = new SendMessage();
                sm.setSp(sp);
                // Checks run in this order: world, owner, player, display, custom, then
                // placeholder. The first failure ends the run, and sm carries the placeholders for
                // any messages the checks send.
                if (!worldConditions.verifConditions(block.getWorld(), optionalPlayer, sm,eSrc)) {
                    return;
                }
                // Owner conditions apply only when the owner is online.
                if (owner != null && !ownerConditions.verifConditions(owner, optionalPlayer, sm, eSrc)) {
                    return;
                }
                // Player conditions apply only for player options and only when a player exists. A
                // player option with no player passes this step.
                if (Option.getOptWithPlayer().contains(optionFeature.getValue()) && (player != null && !playerConditions.verifConditions(player, optionalPlayer, sm, eSrc))) {
                    return;
                }
                if(display != null && !displayConditions.verifConditions(display, optionalPlayer, sm, eSrc)){
                    return;
                }
                // The custom conditions are the only check here that receives the player even when
                // it is null.
                if (!customConditions.verifConditions(player, null, sm, eSrc)) return;

                if(DEBUG)SolvirenDev.testMsg("Activator 7", true);

                if(!placeholderConditions.verify(owner, player, sp, eSrc)) return;

            if(DEBUG)SolvirenDev.testMsg("Activator 7.9", true);
                // Check if have all the required features for executing the action

                if (player != null) {
                    // Requirements are only verified here; nothing is taken until every later
                    // check has also passed. With neither player nor owner, this step is skipped.
                    if (!requiredGroup.verify(player, eSrc, sp)) {
                        return;
                    }
                } else if (owner != null) {
                    if (!requiredGroup.verify(owner, eSrc, sp)) {
                        return;
                    }
                }

                if(DEBUG)SolvirenDev.testMsg("Activator 8-9", true);

                if (player != null) {
                    // The global cooldown is checked before the player cooldown. Both are skipped
                    // when no player triggered the event.
                    if (!globalCooldown.checkCooldown(player, eSrc, sp, furniturePlaced.getFurniture())) {
                        return;
                    }
                    if (!playerCooldown.checkCooldown(player, eSrc, sp, furniturePlaced.getFurniture()))
                        return;
                }
                // A must-do-nothing event can still be cancelled per the setting. It stops before
                // any requirement is taken, any command runs or any cooldown is started.
                if(eInfo.isMustDoNothing()){
                    cancelEvent(eSrc,cancelEvent.getValue(null, sp));
                    return;
                }

                if(DEBUG)SolvirenDev.testMsg("Activator 10", true);

                // The player pays the requirements when present, otherwise the owner, matching who
                // was verified above.
                if(player != null)
                    requiredGroup.take(player,sp);
                else if(owner != null)
                    requiredGroup.take(owner,sp);

                // The event is cancelled before any command list runs.
                cancelEvent(eSrc, cancelEvent.getValue(null, sp));

                ActionInfo aCloned;

                // The display commands get their own copy, so the no-player flag never reaches the
                // owner's or player's action info.
                aCloned = actionInfo.clone();

                if (!Option.getOptWithPlayer().contains(optionFeature.getValue()) || player == null)
                    aCloned.setNoPlayerTriggeredTheAction(true);

                // Display commands run even without owner or player, using the display name as the
                // source name.
                displayCommands.runCommands(aCloned, furniturePlaced.getFurniture().getDisplayName());

                if (owner != null) {
                    // Owner commands use the original action info, whose receiver is the owner.
                    ownerCommands.runCommands(actionInfo, furniturePlaced.getFurniture().getDisplayName());
                }

                if(player != null){
                    // Cooldowns start only after every check has passed, and before the player
                    // commands run.
                    playerCooldown.addCooldown(player, furniturePlaced.getFurniture(), sp);
                    globalCooldown.addGlobalCooldown(furniturePlaced.getFurniture());

                    // Cloned so that setting the receiver to the player does not alter the owner's
                    // action info.
                    ActionInfo playerActionInfo = actionInfo.clone();
                    playerActionInfo.setReceiverUUID(player.getUniqueId());
                    playerCommands.runCommands(playerActionInfo, furniturePlaced.getFurniture().getDisplayName());
                }

                if(DEBUG)SolvirenDev.testMsg("Activator 11", true);

                // If the furniture has been removed by this point, its variables, usage and title
                // are left untouched.
                if(furniturePlaced.isRemoved()) return;

                if(DEBUG)SolvirenDev.testMsg("Activator 12", true);

                // A missing player is passed as null to the variable updates.
                furniturePlaced.updateVariables(variableUpdates, optionalPlayer.orElse(null), sp);

                // The configured amount is applied as is. For example, the default of -1 lowers
                // usage by one on each successful run.
                furniturePlaced.changeUsage(usageModification.getValue().get());
                furniturePlaced.updateTitle();

                if(DEBUG)SolvirenDev.testMsg("Activator 15", true);
            }
        };
        // The runnable is handed to the SCore scheduler hook, tied to the block location captured
        // above.
        SCore.schedulerHook.runLocationTaskAsap(runnable, bLoc);
    }


    @KeepMethod
    public List<String> getMenuDescription() {
        return null;
    }

    @KeepMethod
    public SActivator getBuilderInstance(FeatureParentInterface featureParentInterface, String id) {
        // Gives the activator framework a fresh instance with defaults, through the constructor's
        // reset.
        return new ActivatorMFFeature(featureParentInterface, id);
    }

    /**
     * This list drives both load and save, so features it omits for the current option are neither
     * read nor written.
     */
    @Override
    @KeepMethod
    public List<FeatureInterface> getFeatures() {
        // The name and option come first, then the features common to every option.
        List<FeatureInterface> features = new ArrayList<>(Arrays.asList(
                displayName,
                optionFeature));

        features.addAll(Arrays.asList(usageModification, cancelEvent, silenceOutput, requiredGroup, displayConditions, displayCommands, worldConditions, placeholderConditions, variableUpdates));

        // Loop features are added only for loop options.
        if(optionFeature.getValue().isLoopOption())
            features.add(loopFeatures);

        // Owner commands and conditions are added for every option not in getOptionWithoutOwner.
        if (!Option.getOptionWithoutOwner().contains(optionFeature.getValue())) {
            features.add(ownerCommands);
            features.add(ownerConditions);
        }
        // The damage-cause filter is exposed only for options that carry a damage cause.
        if (Option.getOptWithDamageCause().contains(optionFeature.getValue())) {
            features.add(detailedDamageCauses);
        }
        // The command filter is exposed only for command options.
        if (Option.getOptWithCommand().contains(optionFeature.getValue())) {
            features.add(detailedCommands);
        }

        // The player commands, conditions, both cooldowns and the custom conditions are grouped
        // under player options.
        if (Option.getOptWithPlayer().contains(optionFeature.getValue())) {
            features.add(playerCommands);
            features.add(playerConditions);
            features.add(playerCooldown);
            features.add(globalCooldown);
            features.add(customConditions);
        }

        return features;
    }

    public ScheduleFeatures getScheduleFeatures() {
        return null;
    }

    public Runnable getRunnableForAll() {
        return null;
    }

    @Override
    @KeepMethod
    public String getParentInfo() {
        // Delegates to the parent, so the info describes the owning object rather than this
        // activator.
        return getParent().getParentInfo();
    }

    @Override
    @KeepMethod
    public ConfigurationSection getConfigurationSection() {
        // Returns the parent's subsection named by this activator's id, creating it if it is
        // absent.
        ConfigurationSection parentSection = getParent().getConfigurationSection();
        if (parentSection.isConfigurationSection(getId())) {
            return parentSection.getConfigurationSection(getId());
        } else {
            return parentSection.createSection(getId());
        }
    }

    @Override
    @KeepMethod
    public File getFile() {
        // Shares the parent's file, since activators are stored inside the parent's configuration.
        return getParent().getFile();
    }

    /**
     * Finds the activator with the same id among the parent's features and gives it this
     * instance's sub-feature objects. These are shared references, not copies, and the method
     * stops at the first match.
     */
    @KeepMethod
    public void reload() {
        SolvirenDev.testMsg("Reloading activator " + getId(), true);
        for (FeatureInterface feature : getParent().getFeatures()) {
            if (feature instanceof ActivatorMFFeature) {
                ActivatorMFFeature a = (ActivatorMFFeature) feature;
                if (a.getId().equals(getId())) {
                    a.setDisplayName(displayName);

                    SolvirenDev.testMsg("Reloading activator " + getId() + " option: " + optionFeature.getValue().toString(), true);
                    a.setOptionFeature(optionFeature);
                    a.setUsageModification(usageModification);
                    a.setCancelEvent(cancelEvent);
                    a.setSilenceOutput(silenceOutput);
                    a.setRequiredGroup(requiredGroup);
                    a.setLoopFeatures(loopFeatures);
                    a.setDetailedDamageCauses(detailedDamageCauses);
                    a.setDetailedCommands(detailedCommands);
                    a.setDisplayCommands(displayCommands);
                    a.setOwnerCommands(ownerCommands);
                    a.setPlayerCommands(playerCommands);
                    a.setPlayerConditions(playerConditions);
                    a.setOwnerConditions(ownerConditions);
                    a.setDisplayConditions(displayConditions);
                    a.setWorldConditions(worldConditions);
                    a.setPlaceholderConditions(placeholderConditions);
                    a.setCustomConditions(customConditions);
                    a.setPlayerCooldown(playerCooldown);
                    a.setGlobalCooldown(globalCooldown);
                    a.setVariableUpdates(variableUpdates);

                    return;
                }
            }
        }
    }

    @Override
    @KeepMethod
    public ActivatorMFFeature clone(FeatureParentInterface newParent) {
        // The constructor's reset builds defaults that the setters below replace at once.
        ActivatorMFFeature clone = new ActivatorMFFeature(newParent, getId());

        // Every sub-feature is cloned with the new activator as parent, so edits to the copy do
        // not reach this instance.
        clone.setDisplayName(this.displayName.clone(clone));
        clone.setOptionFeature(this.optionFeature.clone(clone));
        clone.setUsageModification(this.usageModification.clone(clone));
        clone.setCancelEvent(this.cancelEvent.clone(clone));
        clone.setSilenceOutput(this.silenceOutput.clone(clone));
        clone.setRequiredGroup(this.requiredGroup.clone(clone));
        clone.setLoopFeatures(loopFeatures.clone(clone));

        clone.setDetailedDamageCauses(this.detailedDamageCauses.clone(clone));
        clone.setDetailedCommands(this.detailedCommands.clone(clone));
        clone.setDisplayCommands(this.displayCommands.clone(clone));
        clone.setOwnerCommands(this.ownerCommands.clone(clone));
        clone.setPlayerCommands(this.playerCommands.clone(clone));
        clone.setOwnerConditions(this.ownerConditions.clone(clone));
        clone.setPlayerConditions(this.playerConditions.clone(clone));
        clone.setDisplayConditions(this.displayConditions.clone(clone));
        clone.setWorldConditions(this.worldConditions.clone(clone));
        clone.setPlaceholderConditions(this.placeholderConditions.clone(clone));
        clone.setCustomConditions(this.customConditions.clone(clone));
        clone.setPlayerCooldown(this.playerCooldown.clone(clone));
        clone.setGlobalCooldown(this.globalCooldown.clone(clone));
        clone.setVariableUpdates(this.variableUpdates.clone(clone));
        // The editor texture character is copied as well, overriding the default set by reset.
        clone.setEditorGuiTextureChar(getEditorGuiTextureChar());

        return clone;
    }

    @Override
    @KeepMethod
    public void openEditor(@NotNull Player player) {
        // Hands this activator to the singleton editor manager for the given player.
        ActivatorMFFeatureEditorManager.getInstance().startEditing(player, this);
    }

    @KeepMethod
    public void openBackEditor(@NotNull Player player){
        // Returns the player to the parent's editor.
        getParent().openEditor(player);
    }

    /**
     * Errors from every sub-feature are collected into one list. If the section named by the id is
     * missing, nothing is read, the defaults stay and the list is empty.
     */
    @Override
    @KeepMethod
    public List<String> load(SPlugin sPlugin, ConfigurationSection config, boolean force) {
        List<String> errors = new ArrayList<>();
        if (config.isConfigurationSection(getId())) {
            ConfigurationSection section = config.getConfigurationSection(getId());
            for (FeatureInterface f : getFeatures()) {
                errors.addAll(f.load(sPlugin, section, force));
            }
            // By this point the option value has already been loaded through getFeatures, so the
            // conditional blocks below follow the configured option.
            if(optionFeature.getValue().isLoopOption())
                errors.addAll(loopFeatures.load(sPlugin, section, force));

            if (!Option.getOptionWithoutOwner().contains(optionFeature.getValue())){
                errors.addAll(ownerCommands.load(sPlugin, section, force));
                errors.addAll(ownerConditions.load(sPlugin, section, force));
            }
            if (Option.getOptWithDamageCause().contains(optionFeature.getValue())) {
                errors.addAll(detailedDamageCauses.load(sPlugin, section, force));
            }
            if (Option.getOptWithCommand().contains(optionFeature.getValue())) {
                errors.addAll(detailedCommands.load(sPlugin, section, force));
            }

            if (Option.getOptWithPlayer().contains(optionFeature.getValue())) {
                errors.addAll(playerCommands.load(sPlugin, section, force));
                errors.addAll(playerConditions.load(sPlugin, section, force));
                errors.addAll(playerCooldown.load(sPlugin, section, force));
                errors.addAll(globalCooldown.load(sPlugin, section, force));
                errors.addAll(customConditions.load(sPlugin, section, force));
            }

            if(Option.getOptWithTargetEntity().contains(optionFeature.getValue())){
                errors.addAll(displayConditions.load(sPlugin, section, force));
                errors.addAll(globalCooldown.load(sPlugin, section, force));
            }
        }
        return errors;
    }

    @Override
    @KeepMethod
    public void save(ConfigurationSection config) {
        // createSection starts a new section for the id, so settings for features not listed now
        // are not kept.
        ConfigurationSection attributeConfig = config.createSection(getId());

        // Loop options register this activator with the loop manager; any other option unregisters
        // it, so a change of option is reflected on save.
        if(optionFeature.getValue().isLoopOption())
            LoopManager.getInstance().addLoopActivator(this);
        else LoopManager.getInstance().removeLoopActivator(this);

        // update event option
        OptimizedEventsHandler.getInstance().read(optionFeature.getValue());

        // Only the features returned by getFeatures for the current option are written.
        for (FeatureInterface feature : getFeatures()) {
            feature.save(attributeConfig);
        }
    }

    @Override
    @KeepMethod
    public ActivatorMFFeature getValue() {
        // The activator is its own value for the feature framework.
        return this;
    }

    @Override
    @KeepMethod
    public ActivatorMFFeature initItemParentEditor(GUI gui, int slot) {
        // Three lines are appended to the editor description. For example, a two-line description
        // gives a five-line array with the name at index 2, the option at 3 and the click hint at
        // 4.
        String[] finalDescription = new String[getEditorDescription().length + 3];
        System.arraycopy(getEditorDescription(), 0, finalDescription, 0, getEditorDescription().length);
        if (displayName.getValue().isPresent()) {
            finalDescription[finalDescription.length - 3] = "§7Name: §e" + displayName.getValue().get();
        } else {
            finalDescription[finalDescription.length - 3] = "§7Name: §cNot set";
        }
        finalDescription[finalDescription.length - 2] = "&7Option: &e" + optionFeature.getValue();
        finalDescription[finalDescription.length - 1] = GUI.CLICK_HERE_TO_CHANGE;
        // The title ends with " - (id)", which isTheFeatureClickedParentEditor relies on to
        // recognise this item.
        gui.createItem(getEditorMaterial(), 1, slot, GUI.TITLE_COLOR + getEditorName() + " - (" + getId() + ")", false, false,
                finalDescription);
        return this;
    }

    @KeepMethod
    public void updateItemParentEditor(GUI gui) {
        return;
    }

    @KeepMethod
    public boolean isTheFeatureClickedParentEditor(String featureClicked) {
        // Matches a clicked title containing both the editor name and "(id)", as built by
        // initItemParentEditor.
        return featureClicked.contains(getEditorName()) && featureClicked.contains("(" + getId() + ")");
    }

    @KeepMethod
    public void reset() {

        // The default trigger is PLAYER_ALL_CLICK_ON, so a new activator starts as a player
        // option.
        this.displayName = new ColoredStringFeature(this, Optional.of("&eActivator"),FeatureSettingsSCore.name);
        this.optionFeature = new SOptionFeature(MyFurniture.plugin, Option.PLAYER_ALL_CLICK_ON, this, FeatureSettingsSCore.option);

        // The default usage change depends on the plugin's isLotOfWork flag: -1 when true, 0
        // otherwise.
        if(MyFurniture.plugin.isLotOfWork()){
            this.usageModification = new IntegerFeature(this, Optional.of(-1), FeatureSettingsSCore.usageModification);
        } else {
            this.usageModification = new IntegerFeature(this, Optional.of(0), FeatureSettingsSCore.usageModification);
        }
        this.cancelEvent = new BooleanFeature(this, false, FeatureSettingsSCore.cancelEvent);
        this.silenceOutput = new BooleanFeature(this, false, FeatureSettingsSCore.silenceOutput);
        this.requiredGroup = new RequiredGroup(this);


        this.loopFeatures = new LoopFeatures(this);
        this.detailedDamageCauses = new ListDamageCauseFeature(this, new ArrayList<>(), FeatureSettingsSCore.detailedDamageCauses);
        this.detailedCommands = new ListUncoloredStringFeature(this, new ArrayList<>(), FeatureSettingsSCore.detailedCommands, Optional.empty());
        this.displayCommands = new DisplayCommandsFeature(this, FeatureSettingsSCore.displayCommands);
        this.ownerCommands = new PlayerCommandsFeature(this, FeatureSettingsSCore.ownerCommands);
        this.playerCommands = new PlayerCommandsFeature(this, FeatureSettingsSCore.playerCommands);
        this.playerConditions = new PlayerConditionsFeature(this, FeatureSettingsSCore.playerConditions);
        this.ownerConditions = new PlayerConditionsFeature(this, FeatureSettingsSCore.ownerConditions);
        this.displayConditions = new EntityConditionsFeature(this, FeatureSettingsSCore.displayConditions_conditions);
        this.worldConditions = new WorldConditionsFeature(this, FeatureSettingsSCore.worldConditions);
        this.customConditions = new CustomConditionsFeature(this, FeatureSettingsSCore.customConditions, MyFurniture.plugin);
        this.placeholderConditions = new PlaceholderConditionGroupFeature(this);
        // Both cooldowns read the premiumEnableCooldownForOp setting when reset runs. The global
        // one is built with an extra true flag.
        this.playerCooldown = new CooldownFeature(this, FeatureSettingsSCore.playerCooldownFeatures, MyFurniture.plugin, GeneralConfig.getInstance().getBooleanSetting(GeneralConfig.Setting.premiumEnableCooldownForOp.name()));
        this.globalCooldown = new CooldownFeature(this, FeatureSettingsSCore.globalCooldownFeatures, MyFurniture.plugin, GeneralConfig.getInstance().getBooleanSetting(GeneralConfig.Setting.premiumEnableCooldownForOp.name()), true);

        this.variableUpdates = new VariableUpdateGroupFeature(this);

        // Sets the default editor texture character, which clone later overwrites with the
        // source's character.
        this.setEditorGuiTextureChar('\uE000');
    }

    /**
     * Cancels only when the event is non-null, the condition is true and the event is Cancellable.
     * Projectile hit events have their entity removed first.
     */
    static void cancelEvent(Event e, boolean condition) {
        if (e != null && condition && e instanceof Cancellable) {
            // Remove the projectile before cancelling the hit event
            if (e instanceof ProjectileHitEntityEvent) {
                ProjectileHitEntityEvent ee = (ProjectileHitEntityEvent)e;
                ee.getEntity().remove();
            } else if (e instanceof ProjectileHitPlayerEvent) {
                ProjectileHitPlayerEvent ee = (ProjectileHitPlayerEvent)e;
                ee.getEntity().remove();
            }

            ((Cancellable) e).setCancelled(true);
        }
    }

    /**
     * Passes the event info to EventsManager.activeOptionAllFP.
     */
    @KeepMethod
    public void activateOptionGlobal(EventInfo eventInfo){
        List<ActivatorMFFeature> activators = new ArrayList<>();
        for(SActivator activator : eventInfo.getWhitelistActivators())
            if(activator instanceof ActivatorMFFeature)
                activators.add((ActivatorMFFeature) activator);
        EventsManager.getInstance().activeOptionAllFP(eventInfo);
    }

    /**
     * Moves every ActivatorMFFeature out of the given list. The list is changed in place, and the
     * removed activators are returned in their original order.
     */
    @KeepMethod
    public List<ActivatorMFFeature> extractActivatorsSameClass(List<SActivator> list){
        List<ActivatorMFFeature> activators = new ArrayList<>();
        for(SActivator activator : list)
            if(activator instanceof ActivatorMFFeature)
                activators.add((ActivatorMFFeature) activator);
        list.removeAll(activators);
        return activators;
    }
}
