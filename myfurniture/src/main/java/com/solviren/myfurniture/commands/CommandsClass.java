/*
 * Turns the plugin's subcommands into actions on furniture definitions, placed furniture, texture
 * packs, player settings and bone-based animation models, and supplies tab-completion suggestions
 * for them. The constructor registers each handled subcommand name with the inherited command base
 * and appends the names owned by three shared give, give-folder and drop helpers. runCommand
 * dispatches on the subcommand string, checks the remaining arguments one by one and reports a
 * failed check through the inherited message sender before returning. Any name it does not match
 * is passed to all three helpers. getOnTabCompleteArguments follows the same subcommand names to
 * suggest values for the argument being typed.
 */
package com.solviren.myfurniture.commands;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.configs.GeneralConfig;
import com.solviren.myfurniture.editor.FurnituresEditor;
import com.solviren.myfurniture.editor.FurnituresPlacedEditor;
import com.solviren.myfurniture.features.animation.AnimFurnitureGenerator;
import com.solviren.myfurniture.features.animation.AnimModelInjector;
import com.solviren.myfurniture.features.animation.AnimationInstance;
import com.solviren.myfurniture.features.animation.BBModelAnimation;
import com.solviren.myfurniture.features.animation.BBModelParser;
import com.solviren.myfurniture.features.animation.BBModelSpawner;
import com.solviren.myfurniture.features.animation.FurnitureAnimationManager;
import com.solviren.myfurniture.furniture.Furniture;
import com.solviren.myfurniture.furniture.FurnitureLoader;
import com.solviren.myfurniture.furniture.FurnitureManager;
import com.solviren.myfurniture.furniture.FurnitureObject;
import com.solviren.myfurniture.furniture.placedfurniture.FilterFurniturePlaced;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlacedManager;
import com.solviren.myfurniture.furniture.placedfurniture.SortFurniturePlaced;
import com.solviren.myfurniture.listeners.EventsManager;
import com.solviren.myfurniture.listeners.optimize.OptimizedEventsHandler;
import com.solviren.myfurniture.pack.MyFurniturePack;
import com.solviren.myfurniture.playersettings.PlayerSettings;
import com.solviren.myfurniture.playersettings.PlayerSettingsManager;
import com.solviren.myfurniture.texturesloader.TexturesPackLoader;
import com.solviren.score.actionbar.ActionbarCommands;
import com.solviren.score.api.executableitems.events.RemoveItemInPlayerInventoryEvent;
import com.solviren.score.commands.score.CommandsClassAbstract;
import com.solviren.score.commands.score.DropCommand;
import com.solviren.score.commands.score.GiveCommand;
import com.solviren.score.commands.score.GiveFolderCommand;
import com.solviren.score.commands.score.clear.ClearCommand;
import com.solviren.score.commands.score.clear.ClearType;
import com.solviren.score.editor.SaveSessionPathManager;
import com.solviren.score.features.custom.variables.real.VariableReal;
import com.solviren.score.sobject.menu.NewSObjectsManagerEditor;
import com.solviren.score.sobject.sactivator.EventInfo;
import com.solviren.score.sobject.sactivator.OptionGlobal;
import com.solviren.score.usedapi.AllWorldManager;
import com.solviren.score.utils.logging.Utils;
import com.solviren.score.utils.numbers.NTools;
import com.solviren.score.utils.obfuscation.KeepMethod;
import com.solviren.score.utils.place.OverrideMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Extends the shared command base for this plugin; getSm() and getSPlugin(), used in every branch
 * below, come from that base and supply the message sender and the plugin's display name used in
 * replies.
 */
public class CommandsClass extends CommandsClassAbstract<MyFurniture> {
    /**
     * Give helper for furniture items, built once in the constructor and reused both by
     * runCommand's default branch and by tab completion's default branch.
     */
    private final GiveCommand<MyFurniture, FurnitureManager, Furniture> giveCommand;
    /**
     * Folder variant of the give helper, built against the same furniture manager singleton as the
     * other two helpers.
     */
    private final GiveFolderCommand<MyFurniture, FurnitureManager, Furniture> giveFolderCommand;
    /**
     * Drop helper, the third of the helpers that receive every subcommand the switch in runCommand
     * does not match.
     */
    private final DropCommand<MyFurniture, FurnitureManager, Furniture> dropCommand;

    public CommandsClass(MyFurniture main) {
        super(main);
        // Registers the subcommand names that runCommand's switch handles by name; the names
        // belonging to the give, give-folder and drop helpers are added further down from the
        // helpers' own command lists.
        addCommand("reload");
        addCommand("show");
        addCommand("show-placed");
        addCommand("editor");
        addCommand("edit");
        addCommand("take");
        addCommand("drop");
        addCommand("place");
        addCommand("replace");
        addCommand("remove");
        addCommand("we-place");
        addCommand("we-replace");
        addCommand("we-remove");
        addCommand("wg-fill-region");
        addCommand("inspect");
        addCommand("clear");
        addCommand("actionbar");
        addCommand("delete");
        addCommand("delete-placed");
        addCommand("checkevents");
        addCommand("modification");
        addCommand("pack");
        addCommand("download-default-pack");
        addCommand("run-custom-trigger");
        addCommand("remove-all-furniture-placed");
        addCommand("settings");
        addCommand("anim");
        addCommand("anim-stop");

        // Each helper is built from the plugin singleton and the furniture manager, and its
        // command list is merged into this class's registered names right after it is created.
        giveCommand = new GiveCommand<MyFurniture, FurnitureManager, Furniture>(MyFurniture.plugin, FurnitureManager.getInstance());
        addCommands(giveCommand.getCommands());
        giveFolderCommand = new GiveFolderCommand<MyFurniture, FurnitureManager, Furniture>(MyFurniture.plugin, FurnitureManager.getInstance());
        addCommands(giveFolderCommand.getCommands());
        dropCommand = new DropCommand<MyFurniture, FurnitureManager, Furniture>(MyFurniture.plugin, FurnitureManager.getInstance());
        addCommands(dropCommand.getCommands());
    }

    /**
     * Handles one subcommand. command is the subcommand name and args holds only the words after
     * it. player may be null, so branches that need an in-game sender test it or test sender
     * instead. A failed check sends a message and returns, so nothing after it runs for that call.
     */
    public void runCommand(CommandSender sender, Player player, String command, String[] args, String typedCommand) {
        switch(command) {
            case "pack":
                // The raw arguments go to runPackCommand between the two console-pointer messages
                // sent to the sender.
                getSm().sendMessage(sender, getSPlugin().getNameDesign() + " &7Command executed, loading in progress, check the console for more information !");
                (new TexturesPackLoader()).runPackCommand(args);
                getSm().sendMessage(sender, getSPlugin().getNameDesign() + " &7Command executed, process finished, check the console for more information ! (You can do /mf show)");
                // Only when the self-hosted pack setting is on is the pack unregistered and
                // registered again, so registration is redone after loading; with the setting off
                // neither call is made.
                if (GeneralConfig.getInstance().getBooleanSetting(GeneralConfig.Setting.selfHostPack.name())) {
                    MyFurniturePack.unregisterPack();
                    MyFurniturePack.registerPack();
                }
                break;
            case "download-default-pack":
                // Download and unzip the default pack
                TexturesPackLoader.downloadPack(sender, true);
                TexturesPackLoader.unzipPack();
                getSm().sendMessage(sender, getSPlugin().getNameDesign() + " &7Default pack downloaded and unzipped !");
                break;
            case "reload":
                // We do /mf reload {EBlockID} or /mf reload folder:{folderName}
                if (args.length < 1) {
                    getSPlugin().onReload(true);
                    getSm().sendMessage(sender, getSPlugin().getNameDesign() + " &7has been reloaded !");
                    Utils.sendConsoleMsg(getSPlugin().getNameDesign() + " &7Successfully reloaded !");
                } else {
                    String idToReload = args[0];
                    // The prefix is found with contains and removed with replace, so
                    // "folder:chairs" reloads the folder "chairs"; reloadFolder's boolean result
                    // chooses between the success and the missing-folder message.
                    if (idToReload.contains("folder:")) {
                        String folderName = idToReload.replace("folder:", "");
                        if (FurnitureLoader.getInstance().reloadFolder(folderName)) {
                            getSm().sendMessage(sender, getSPlugin().getNameDesign() + " &7The folder &e" + folderName + " &7has been reloaded !");
                        } else {
                            getSm().sendMessage(sender, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cThe folder &6" + folderName + " &cdoes not exist !");
                        }
                    } else {
                        // A plain ID is checked with isValidID before reloadObject is called, so
                        // an unknown ID only produces an error message and reloads nothing.
                        if (FurnitureManager.getInstance().isValidID(idToReload)) {
                            FurnitureManager.getInstance().reloadObject(idToReload);
                            getSm().sendMessage(sender, getSPlugin().getNameDesign() + " &7Furniture &e" + idToReload + " &7has been reloaded !");
                        } else {
                            getSm().sendMessage(sender, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cThe ID " + idToReload + " specified is not valid !");
                        }
                    }
                }
                break;
            case "inspect": // COMMAND /MF INSPECT
                // The whole branch is skipped for a null player, so console senders get no reply.
                // The main-hand item is wrapped and only read further when the wrapper reports
                // itself valid.
                if (player != null) {
                    ItemStack item = player.getInventory().getItemInMainHand();
                    FurnitureObject furnitureObject = new FurnitureObject(item);
                    if (furnitureObject.isValid()) {
                        // Furniture information is loaded into the wrapper before any of the
                        // getters below are read for usage, owner, ID and variables.
                        furnitureObject.loadFurnitureInfos();
                        getSm().sendMessage(sender, getSPlugin().getNameDesign() + " &aItem information :");
                        getSm().sendMessage(sender, "&6>> &eFurniture usage: &6" + furnitureObject.getUsage());
                        UUID ownerUUID = furnitureObject.getInternalData().getOwnerUUID();
                        if (ownerUUID != null) {
                            getSm().sendMessage(sender, "&6>> &eFurniture owner (UUID): &6" + ownerUUID);
                            // Any exception while resolving the owner's name is swallowed so the
                            // ID and variable lines that follow are still printed.
                            try { // To get offline player name
                                getSm().sendMessage(sender, "&6>> &eFurniture owner (name): &6" + Bukkit.getOfflinePlayer(ownerUUID).getName());
                            } catch (Exception e) {
                            }
                        } else {
                            getSm().sendMessage(sender, "&6>> &eFurniture owner (UUID): &cNo owner");
                            getSm().sendMessage(sender, "&6>> &eFurniture owner (name): &cNo owner");
                        }
                        getSm().sendMessage(sender, "&6>> &eFurniture id: &6" + furnitureObject.getConfig().getId());
                        // Each variable line shows the variable's name uppercased after a SCORE-
                        // prefix, so a variable named "uses" holding 3 prints as SCORE-USES: 3.
                        for (VariableReal variable : furnitureObject.getInternalData().getVariableRealsList())
                            getSm().sendMessage(sender, "&6>> &eVar &aSCORE-" + variable.getConfig().getVariableName().getValue().get().toUpperCase() + ": &6" + variable.getValue());
                    } else getSm().sendMessage(sender, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cError no info for this item, it's not an Furniture");
                }
                break;
            case "checkevents":
                // The optimisation report is written to the server console; the sender only
                // receives a pointer telling them to look there.
                OptimizedEventsHandler.getInstance().displayOptimisation();
                getSm().sendMessage(sender, getSPlugin().getNameDesign() + " &7Check events sent in your console !");
                break;
            case "edit": // COMMAND MF EDIT FurnitureID (edit a furniture configuration, use in edit/editor mode
                if (player != null) {
                    // args[0] is the furniture ID; a loaded definition opens its editor for the
                    // player and an absent one produces the "doesn't exist" message.
                    if (args.length > 0) {
                        try {
                            Optional<Furniture> furnitureOpt = FurnitureManager.getInstance().getLoadedObjectWithID(args[0]);
                            if (furnitureOpt.isPresent()) furnitureOpt.get().openEditor(player);
                            else {
                                getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cThis Furniture &6" + args[0] + " &cdoesn't exist");
                            }
                        } catch (NullPointerException e) {
                            getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cError > Invalid FurnitureID &6/eb edit {FurnitureID}");
                        }

                    } else {
                        getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cError > Invalid BlockID &6/eb edit {BlockID}");
                    }
                }
                break;
            case "we-place":
                // The three world-edit style branches only pass the player and the unparsed
                // arguments on to PlaceCommand or RemoveCommand; a null player gets the
                // in-game-only message instead.
                if (player != null) {
                    PlaceCommand.sendPlace(player, args);
                } else
                    getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cERROR this command must be executed by a player");
                break;
            case "we-replace":
                if (player != null) {
                    PlaceCommand.sendReplace(player, args);
                } else
                    getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cERROR this command must be executed by a player");
                break;
            case "we-remove":
                if (player != null) {
                    RemoveCommand.sendRemove(player, args);
                } else
                    getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cERROR this command must be executed by a player");
                break;
            case "wg-fill-region":
                // Unlike the three branches above, this one passes player on without testing it
                // for null first.
                PlaceCommand.fillRegion(player, args);
                break;
            case "show": // COMMAND MF SHOW
            // show and editor share one branch, which opens the furniture definitions editor for a
            // player sender and does nothing for others.
            case "editor": // COMMAND MF EDITOR
                if (player != null) NewSObjectsManagerEditor.getInstance().startEditing(player, new FurnituresEditor());
                break;
            case "show-placed":
                // Arguments may come in any order. "sort:x" picks the comparator of the
                // SortFurniturePlaced constant named by x uppercased, and a later sort argument
                // replaces an earlier one. Any argument containing "filter" is split on colons;
                // with at least three parts it adds the predicate from the FilterFurniturePlaced
                // constant named by the second part, built with the third part, and extra parts
                // are ignored.
                if (player != null) {
                    Comparator<FurniturePlaced> comparator = null;
                    List<Predicate<FurniturePlaced>> filters = new ArrayList<>();
                    if (args.length >= 1) {
                        String[] split;
                        for (String arg : args) {
                            if (arg.contains("sort:")) {
                                split = arg.split(":");
                                if (split.length >= 2)
                                    comparator = SortFurniturePlaced.valueOf(split[1].toUpperCase()).getComparator();
                            } else if (arg.contains("filter")) {
                                split = arg.split(":");
                                if (split.length >= 3)
                                    filters.add(FilterFurniturePlaced.valueOf(split[1].toUpperCase()).getPredicate(split[2]));
                            }
                        }
                    }
                    FurnituresPlacedEditor editor = new FurnituresPlacedEditor();
                    boolean reload = false;
                    // load() is called only when a filter or a comparator was set, so a plain /mf
                    // show-placed opens the editor without that extra load.
                    if (filters.size() > 0) {
                        editor.setPredicates(filters);
                        reload = true;
                    }
                    if (comparator != null) {
                        editor.setComparator(comparator);
                        reload = true;
                    }
                    if (reload) editor.load();
                    NewSObjectsManagerEditor.getInstance().startEditing(player, editor);
                }
                break;
            case "take": // COMMAND MF TAKE playerName FurnitureID Quantity
                // args[0] names an online player matched exactly, args[1] the furniture ID and the
                // optional args[2] the quantity; a missing or non-integer quantity leaves it at 1.
                if (args.length >= 2) {
                    Player target;
                    if ((target = sender.getServer().getPlayerExact(args[0])) == null) { // The player doesn't exist
                        getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cInvalid player for &6" + args[0] + "&c, verify that the player exist !");
                        return;
                    }
                    // The ID is checked against the loader's full object list before the target's
                    // inventory is scanned, so an unknown ID changes nothing.
                    if (!FurnitureLoader.getInstance().getAllObjects().contains(args[1])) {// The furniture doesn't exist
                        getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cThis furniture doesn't exist pls enter a good ID &6/eb take {playerName} {furnitureID} {quantity}");
                        return;
                    }
                    int quantity = 1;
                    if (args.length == 3)
                        try {
                            quantity = Integer.valueOf(args[2]);
                        } catch (Exception ignored) {
                        }
                    // slot counts every position returned by getContents, empty ones included, so
                    // the removal event carries the index of the stack being changed.
                    Inventory inv = target.getInventory();
                    int slot = 0;
                    for (ItemStack is : inv.getContents()) {
                        if (quantity == 0) break;
                        if (is != null) {
                            Optional<Furniture> furnitureOpt = FurnitureManager.getInstance().getFurniture(is);
                            if (furnitureOpt.isPresent()) {
                                Furniture furniture = furnitureOpt.get();
                                if (furniture.getId().equals(args[1])) {
                                    // The event is fired before the stack is shrunk, so listeners
                                    // run while the stack still holds its original amount.
                                    RemoveItemInPlayerInventoryEvent eventToCall = new RemoveItemInPlayerInventoryEvent(target, is, slot);
                                    Bukkit.getPluginManager().callEvent(eventToCall);
                                    // Whole stacks are emptied until the remainder fits inside one
                                    // stack. With quantity 5 and matching stacks of 3 and 4, the
                                    // first drops to 0 leaving 2, the second drops from 4 to 2,
                                    // and the loop stops at the next iteration because quantity is
                                    // 0.
                                    if (is.getAmount() <= quantity) {
                                        quantity -= is.getAmount();
                                        is.setAmount(0);
                                    } else {
                                        is.setAmount(is.getAmount() - quantity);
                                        quantity = 0;
                                    }
                                }
                            }
                        }
                        slot++;
                    }
                } else {
                    getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cInvalid command, look the example: &6/eb take {playerName} {itemID} {quantity}");
                }
                break;
            case "clear":
                // Clearing is handed to the shared clear command with this plugin, the sender and
                // the raw arguments.
                ClearCommand.clearCmd(MyFurniture.plugin, sender, args);
                break;
            case "actionbar":
                // Needs a player sender and exactly one argument, which is passed to the actionbar
                // handler as the on or off mode.
                if (sender instanceof Player)
                    if (args.length == 1) {
                        ActionbarCommands.manageCommand((Player) sender, args[0]);
                    } else
                        getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &6/eb actionbar on &cor &6/eb actionbar off");
                else
                    getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cThis is only an In-game command !");
                break;
            case "settings":
                if (sender instanceof Player) {
                    // The player's saved editor session path is cleared before the settings editor
                    // opens, and the settings are looked up by the player's UUID string.
                    SaveSessionPathManager.getInstance().clearPlayerSessionPath(player);
                    PlayerSettings playerSettings = PlayerSettingsManager.getInstance().getLoadedObjectWithID(((Player) sender).getUniqueId().toString()).orElse(null);
                    playerSettings.openEditor((Player) sender);
                } else
                    getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cThis is only an In-game command !");
                break;
            case "delete":
                // Deletion needs exactly two arguments with the second equal to "confirm" in any
                // letter case, so a lone ID only prints the instructions.
                if (args.length == 2) {
                    if (!args[1].equalsIgnoreCase("confirm")) {
                        getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cTo confirm the delete type &6/mf delete {furnitureID} confirm");
                        return;
                    }
                    Optional<Furniture> furnitureOpt = FurnitureManager.getInstance().getLoadedObjectWithID(args[0]);
                    if (furnitureOpt.isPresent()) {
                        // Every placed instance whose MF_ID equals the ID is removed before the
                        // definition itself is deleted, then the definitions editor is reopened
                        // for a player sender.
                        for (FurniturePlaced furniturePlaced : FurniturePlacedManager.getInstance().getAllFurniturePlaced().values()) {
                            if (furniturePlaced.getMF_ID().equals(args[0])) furniturePlaced.remove();
                        }
                        FurnitureManager.getInstance().deleteObject(args[0]);
                        getSm().sendMessage(sender, getSPlugin().getNameDesign() + " &7Furniture &e" + args[0] + " &7deleted");
                        if (player != null) NewSObjectsManagerEditor.getInstance().startEditing(player, new FurnituresEditor());
                    } else
                        getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cFurniture &6" + args[0] + " &cnot found");
                } else {
                    getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cTo confirm the delete type &6/mf delete {furnitureID} confirm &7&o&lIt will also delete the furniture placed");
                }
                break;
            case "delete-placed":
                // Same confirm pattern as delete, but args[0] identifies one placed instance and
                // only that instance is removed; the definition is kept.
                if (args.length == 2) {
                    if (!args[1].equalsIgnoreCase("confirm")) {
                        getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cTo confirm the delete type &6/mf delete-placed {mfUUID} confirm");
                        return;
                    }
                    Optional<FurniturePlaced> mfPlacedOpt = FurniturePlacedManager.getInstance().getFurniturePlaced(args[0]);
                    if (mfPlacedOpt.isPresent()) {
                        FurniturePlaced furniturePlaced = mfPlacedOpt.get();
                        furniturePlaced.remove();
                        getSm().sendMessage(sender, getSPlugin().getNameDesign() + " &7Furniture placed &e" + args[0] + " &7deleted");
                    } else
                        getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cFurniture placed &6" + args[0] + " &cnot found");
                } else {
                    getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cTo confirm the delete type &6/mf delete-placed {mfUUID} confirm");
                }
                break;
            case "place": // /mf place MF_ID x y z world
                // Needs exactly five arguments: ID, x, y, z and world name. They are checked in
                // that order and the first invalid one ends the command with its own message.
                if (args.length == 5) {
                    // Get the furniture config
                    Optional<Furniture> furnitureOpt = FurnitureManager.getInstance().getLoadedObjectWithID(args[0]);
                    if (!furnitureOpt.isPresent()) {
                        getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cInvalid furniture id: &6" + args[0] + " &7&o/mf place {MF_ID} {x} {y} {z} {world}");
                        return;
                    }
                    Furniture furniture = furnitureOpt.get();
                    if (!NTools.isNumber(args[1])) {
                        getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cInvalid X position: &6" + args[1] + " &7&o/mf place {MF_ID} {x} {y} {z} {world}");
                        return;
                    }
                    double x = Double.valueOf(args[1]);

                    if (!NTools.isNumber(args[2])) {
                        getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cInvalid Y position: &6" + args[2] + " &7&o/mf place {MF_ID} {x} {y} {z} {world}");
                        return;
                    }
                    double y = Double.valueOf(args[2]);

                    if (!NTools.isNumber(args[3])) {
                        getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cInvalid Z position: &6" + args[3] + " &7&o/mf place {MF_ID} {x} {y} {z} {world}");
                        return;
                    }
                    double z = Double.valueOf(args[3]);

                    if (Bukkit.getServer().getWorld(args[4]) == null) {
                        getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cInvalid world: &6" + args[4] + " &7&o/mf place {MF_ID} {x} {y} {z} {world}");
                        return;
                    }
                    World world = Bukkit.getServer().getWorld(args[4]);
                    // getBlock().getLocation() snaps the point to block coordinates, which are
                    // floored, so x 10.7, y 64, z -3.2 becomes 10, 64, -4.
                    Location loc = new Location(world, x, y, z).getBlock().getLocation();


                    // Placement uses the KEEP_EXISTING override mode, and player is passed as is,
                    // which is null when the command comes from the console.
                    furniture.place(loc, OverrideMode.KEEP_EXISTING, player, null);
                } else {
                    getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cError not enough arguments : &6/mf place {MF_ID} {x} {y} {z} {world} ");
                }
                break;
            case "replace": // /mf replace MF_PLACED_UUID MF_ID
                // args[0] identifies the placed instance and args[1] the definition it should now
                // use; both are resolved before replaceFurnitureConfig runs.
                if (args.length == 2) {
                    // Get the furniture placed
                    Optional<FurniturePlaced> furniturePlacedOpt = FurniturePlacedManager.getInstance().getFurniturePlaced(args[0]);
                    if (!furniturePlacedOpt.isPresent()) {
                        getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cInvalid furniture id: &6" + args[0] + " &7&o/mf replace {MF_PLACED_UUID} {MF_ID}");
                        return;
                    }
                    FurniturePlaced furniturePlaced = furniturePlacedOpt.get();

                    Optional<Furniture> furnitureConfigOpt = FurnitureManager.getInstance().getLoadedObjectWithID(args[1]);
                    if (!furnitureConfigOpt.isPresent()) {
                        getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cInvalid furniture id: &6" + args[1] + " &7&o/mf replace {MF_PLACED_UUID} {MF_ID}");
                        return;
                    }
                    Furniture furnitureConfig = furnitureConfigOpt.get();
                    furniturePlaced.replaceFurnitureConfig(furnitureConfig);
                } else {
                    getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cError not enough arguments : &6/mf replace {MF_PLACED_UUID} {MF_ID}");
                }
                break;
            case "remove": //MF REMOVE x y z world (replaceAir)
                // Needs at least four arguments, x, y, z and world, plus an optional fifth that
                // decides whether the block is set to air afterwards.
                if (args.length >= 4) {
                    boolean replaceair = true;
                    if (!NTools.isNumber(args[0])) {
                        getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cInvalid X position: &6" + args[0] + " &7&o/mf remove {x} {y} {z} {world}");
                        return;
                    }
                    double x = Double.valueOf(args[0]);

                    if (!NTools.isNumber(args[1])) {
                        getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cInvalid Y position: &6" + args[1] + " &7&o/mf remove {x} {y} {z} {world}");
                        return;
                    }
                    double y = Double.valueOf(args[1]);

                    if (!NTools.isNumber(args[2])) {
                        getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cInvalid Z position: &6" + args[2] + " &7&o/mf remove {x} {y} {z} {world}");
                        return;
                    }
                    double z = Double.valueOf(args[2]);

                    if (Bukkit.getServer().getWorld(args[3]) == null) {
                        getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cInvalid world: &6" + args[3] + " &7&o/mf remove {x} {y} {z} {world}");
                        return;
                    }
                    World world = Bukkit.getServer().getWorld(args[3]);
                    // Boolean.parseBoolean yields true only for "true" in any letter case, so
                    // "yes" or "1" turns air replacement off; with no fifth argument it stays
                    // true.
                    if (args.length == 5) replaceair = Boolean.parseBoolean(args[4]);

                    Block block = new Location(world, x, y, z).getBlock();
                    Optional<FurniturePlaced> furniturePlacedOpt = FurniturePlacedManager.getInstance().getFurniturePlaced(block);
                    // If no placed furniture is found at that block the command ends silently and
                    // the block is left as it was.
                    if (!furniturePlacedOpt.isPresent()) return;
                    FurniturePlaced furniturePlaced = furniturePlacedOpt.get();
                    furniturePlaced.remove();
                    // The placed furniture is removed first, and only then is the block set to
                    // air, and only when replaceair is true.
                    if (replaceair) block.setType(Material.AIR);
                } else {
                    getSm().sendMessage(player, "&c" + MyFurniture.plugin.getNameWithBrackets() + " &cError not enough arguments : &6/mf remove {x} {y} {z} {world} ");
                }
                break;
            case "modification":
                // Parsing and running of the modification subcommand are left to
                // VariableModificationCommand, which gets the subcommand name, arguments and
                // player.
                new VariableModificationCommand("modification", args, player).run();
                break;
            case "run-custom-trigger": // MF RUN-CUSTOM-TRIGGER trigger:trigger block:world:x:y:z arg1 arg2 ...
                List<String> trigger = new ArrayList<>();
                Optional<Location> loc = Optional.empty();
                Map<String, String> otherArgs = new HashMap<>();
                // Each argument is sorted into one of three kinds: a trigger: list of activator
                // IDs, a block: location, or a free argument kept as a placeholder.
                for (int i = 0; i < args.length; i++) {
                    if (args[i].startsWith("trigger:")) {
                        // Could have multiple triggers [trigger1,trigger2] or one trigger trigger1
                        String triggerStr = args[i].replace("trigger:", "");
                        // Brackets are stripped and the rest split on commas, so
                        // "trigger:[open,close]" adds open and close while "trigger:open" adds
                        // just open. Several trigger: arguments add to the same list.
                        if (triggerStr.startsWith("[") && triggerStr.endsWith("]")) {
                            // We have multiple triggers
                            triggerStr = triggerStr.replace("[", "");
                            triggerStr = triggerStr.replace("]", "");
                            String[] triggers = triggerStr.split(",");
                            for (String t : triggers) {
                                trigger.add(t);
                            }
                        } else {
                            // We have one trigger
                            trigger.add(triggerStr);
                        }
                    } else if (args[i].startsWith("block:")) {
                        // block:world:x:y:z
                        String blockStr = args[i].replace("block:", "");
                        String[] block = blockStr.split(":");
                        // Only the four-part form world:x:y:z sets loc; any other shape, or a
                        // world neither lookup finds, leaves loc empty. AllWorldManager is asked
                        // first and Bukkit only when it has no match.
                        if (block.length == 4) {
                            World world = AllWorldManager.getWorld(block[0]).orElseGet(() -> Bukkit.getWorld(block[0]));
                            if (world != null) {
                                double x = Double.parseDouble(block[1]);
                                double y = Double.parseDouble(block[2]);
                                double z = Double.parseDouble(block[3]);
                                loc = Optional.of(new Location(world, x, y, z));
                            }
                        }
                    } else otherArgs.put("%arg" + otherArgs.size() + "%", args[i]);
                }
                // Free arguments were keyed %arg0%, %arg1% and so on from the map's current size,
                // which counts up from zero because %all_args% is only added after the loop.
                String allArgs = "";
                // The full argument line is rebuilt from every argument, trigger: and block: ones
                // included, joined by single spaces, so "trigger:open hello" gives %all_args%
                // "trigger:open hello" and %arg0% "hello".
                for (String arg : args) {
                    allArgs += arg + " ";
                }
                // remove the last space
                if (!allArgs.isEmpty()) {
                    allArgs = allArgs.substring(0, allArgs.length() - 1);
                }

                otherArgs.put("%all_args%", allArgs);

                // The event carries the custom-trigger option, the whitelisted activator IDs
                // collected above and the placeholder map.
                EventInfo eInfo = new EventInfo(null);
                eInfo.setOption(OptionGlobal.CUSTOM_TRIGGER);
                eInfo.setWhitelistActivatorsId(trigger);
                eInfo.setPlaceholders(otherArgs);
                // With a block location only the furniture placed there receives the event, and a
                // location without furniture ends the command silently; without a location every
                // placed furniture receives it.
                if (loc.isPresent()) {
                    Optional<FurniturePlaced> furniturePlacedOpt = FurniturePlacedManager.getInstance().getFurniturePlaced(loc.get());
                    if (!furniturePlacedOpt.isPresent()) return;
                    FurniturePlaced furniturePlaced = furniturePlacedOpt.get();
                    EventsManager.getInstance().activeOption(furniturePlaced, eInfo);
                } else {
                    EventsManager.getInstance().activeOptionAllFP(eInfo);
                }
                break;
            case "remove-all-furniture-placed":
                // Every placed instance known to the manager is removed at once, with no
                // confirmation step.
                FurniturePlacedManager.getInstance().getAllFurniturePlaced().values().forEach(FurniturePlaced::remove);
                getSm().sendMessage(sender, getSPlugin().getNameDesign() + " &7All furniture placed removed !");
                break;
            case "anim": // /mf anim <test_crate|filename.bbmodel> [animation_index]
                // Needs a player because the model is spawned at the player's location and the
                // generated item goes into that player's inventory.
                if (player == null) {
                    getSm().sendMessage(sender, "&cIn-game only!");
                    break;
                }
                if (args.length < 1) {
                    getSm().sendMessage(player, getSPlugin().getNameDesign() + " &7Usage: &e/mf anim <file.bbmodel> [animation_index]");
                    getSm().sendMessage(player, getSPlugin().getNameDesign() + " &7Place .bbmodel files in: &eplugins/MyFurniture/animations/");
                    break;
                }
                try {
                    // Check if animations folder exists
                    File animDir = new File(MyFurniture.plugin.getDataFolder(), "animations");
                    if (!animDir.exists()) {
                        animDir.mkdirs();
                        // Copy test_crate as example
                        try (java.io.InputStream testModel = MyFurniture.plugin.getResource("animations/test_crate.bbmodel")) {
                            if (testModel != null) {
                                java.nio.file.Files.copy(testModel,
                                    new File(animDir, "test_crate.bbmodel").toPath());
                                getSm().sendMessage(player, getSPlugin().getNameDesign() + " &7Copied test model: &etest_crate.bbmodel");
                            }
                        } catch (Exception ignored) {}
                    }

                    // Handle "test_crate" shortcut (injects the model)
                    if (args[0].equalsIgnoreCase("test_crate") || args[0].equalsIgnoreCase("test_crate.bbmodel")) {
                        AnimModelInjector.injectTestCrate();
                    }

                    // Try file in animations folder
                    String fileName = args[0].endsWith(".bbmodel") ? args[0] : args[0] + ".bbmodel";
                    File bbmodelFile = new File(animDir, fileName);
                    if (!bbmodelFile.exists()) {
                        getSm().sendMessage(player, getSPlugin().getNameDesign() + " &cFile not found: &e" + fileName);
                        getSm().sendMessage(player, getSPlugin().getNameDesign() + " &7Place .bbmodel files in: &eplugins/MyFurniture/animations/");
                        break;
                    }

                    // Parse the model
                    BBModelParser parser = new BBModelParser();
                    parser.parse(bbmodelFile);
                    getSm().sendMessage(player, getSPlugin().getNameDesign() + " &7Loaded model: &e" + parser.getModelName() +
                        " &7(" + parser.getBones().size() + " bones, " + parser.getElements().size() + " elements, " +
                        parser.getAnimations().size() + " animations)");

                    // A model with no bones is rejected here, before anything is spawned or
                    // generated.
                    if (parser.getBones().isEmpty()) {
                        getSm().sendMessage(player, getSPlugin().getNameDesign() + " &cNo bones found in model!");
                        break;
                    }

                    // Pick the animation by index or by name
                    int animIndex = 0;
                    // args[1] is read as an index first; if it is not an integer it is matched
                    // against animation names ignoring case, so with animations idle and open,
                    // "open" selects 1. An unmatched name leaves the index at 0, and index
                    // handling is then up to spawnAndAnimate.
                    if (args.length >= 2) {
                        try {
                            animIndex = Integer.parseInt(args[1]);
                        } catch (NumberFormatException e) {
                            // Try matching by name
                            for (int i = 0; i < parser.getAnimations().size(); i++) {
                                if (parser.getAnimations().get(i).getName().equalsIgnoreCase(args[1])) {
                                    animIndex = i;
                                    break;
                                }
                            }
                        }
                    }

                    // List available animations
                    for (int i = 0; i < parser.getAnimations().size(); i++) {
                        BBModelAnimation anim = parser.getAnimations().get(i);
                        String marker = (i == animIndex) ? " &a<< playing" : "";
                        getSm().sendMessage(player, getSPlugin().getNameDesign() + " &7  [" + i + "] &e" +
                            anim.getName() + " &7(" + String.format("%.1f", anim.getLength()) + "s, " +
                            anim.getLoop() + ")" + marker);
                    }

                    // Spawn
                    AnimationInstance instance = BBModelSpawner.spawnAndAnimate(
                        parser, player.getLocation(), animIndex, "myfurniture", bbmodelFile);

                    // A null instance is reported as a static model, meaning spawnAndAnimate found
                    // no animation to play or the index did not fit.
                    if (instance != null) {
                        getSm().sendMessage(player, getSPlugin().getNameDesign() + " &aAnimation spawned! &7Use &e/mf anim-stop &7to remove.");
                    } else {
                        getSm().sendMessage(player, getSPlugin().getNameDesign() + " &7Static model spawned (no animation or invalid index).");
                    }

                    // Generate Furniture config and give the item
                    String mName = parser.getModelName().toLowerCase().replaceAll("[^a-z0-9_]", "_");
                    Furniture furniture = AnimFurnitureGenerator.generate(parser, mName);
                    // When generation returns null no item is given; an error while building the
                    // item falls back to a message suggesting /mf take with the generated name.
                    if (furniture != null) {
                        try {
                            ItemStack furnitureItem = furniture.buildItem(1, Optional.empty());
                            player.getInventory().addItem(furnitureItem);
                            getSm().sendMessage(player, getSPlugin().getNameDesign() + " &aFurniture item &e" + mName + " &aadded to your inventory!");
                        } catch (Exception itemErr) {
                            getSm().sendMessage(player, getSPlugin().getNameDesign() + " &eFurniture created but item not given. Use: &6/mf take " + mName);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while parsing or spawning is sent to the player with its
                    // message, and its stack trace is printed.
                    getSm().sendMessage(player, getSPlugin().getNameDesign() + " &cError: " + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case "anim-stop":
                FurnitureAnimationManager mgr = FurnitureAnimationManager.getInstance();
                // The count is read before stop() so the message reports how many animations were
                // active when the command ran.
                int count = mgr.getActiveCount();
                mgr.stop();
                getSm().sendMessage(sender, getSPlugin().getNameDesign() + " &7Stopped &e" + count + " &7animations and removed entities.");
                break;
            default:
                // Every unmatched subcommand is offered to all three helpers in turn; which of
                // them acts is decided inside each helper.
                giveCommand.run(sender, command, args, typedCommand);
                giveFolderCommand.run(sender, command, args, typedCommand);
                dropCommand.run(sender, command, args, typedCommand);
                break;
        }
    }

    /**
     * Suggests values for the argument being typed. args[0] is the subcommand and the last element
     * is the one being completed, so a length of 2 means the first parameter; anything shorter
     * than two elements returns an empty list here.
     */
    @KeepMethod
    public List<String> getOnTabCompleteArguments(CommandSender sender, Command command, String alias, String[] args) {
        List<String> arguments = new ArrayList<>();
        if (args.length >= 2) {
            switch (args[0]) {
                case "reload":
                    if (args.length == 2) {
                        // Reload suggests furniture IDs matching the partial text plus every
                        // folder name prefixed with folder:, the same prefix runCommand strips.
                        arguments.addAll(FurnitureManager.getInstance().getLoadedObjectsWith(args[1]));
                        for (String folder : FurnitureLoader.getInstance().getAllFoldersName()) {
                            arguments.add("folder:" + folder);
                        }
                        return arguments;
                    }
                    break;
                case "test":
                    if (args.length == 2) {
                        arguments.add("idle");
                        arguments.add("open");
                        arguments.add("noanim");
                        return arguments;
                    }
                    break;
                case "remove":
                    if (args.length == 2)
                        return FurnitureManager.getInstance().getLoadedObjectsWith(args[1]);
                    // Length 6 offers the name of every loaded world; other lengths leave the
                    // switch and return the empty list.
                    if (args.length == 6) {
                        for (World world : Bukkit.getServer().getWorlds()) {
                            arguments.add(world.getName());
                        }
                        return arguments;
                    }
                    break;
                case "replace":
                    // The first parameter offers placed furniture identifiers and the second
                    // furniture definition IDs, in the order replace reads them.
                    if (args.length == 2)
                        return FurniturePlacedManager.getInstance().getLoadedObjectsWith(args[1]);
                    if (args.length == 3)
                        return FurnitureManager.getInstance().getLoadedObjectsWith(args[2]);
                    break;
                case "place":
                    if (args.length == 2)
                        return FurnitureManager.getInstance().getLoadedObjectsWith(args[1]);
                    // For place, length 6 is the world position after ID, x, y and z, so world
                    // names are offered there.
                    if (args.length == 6) {
                        for (World world : Bukkit.getServer().getWorlds()) {
                            arguments.add(world.getName());
                        }
                        return arguments;
                    }
                    break;
                case "show-placed":
                    // These suggestions do not depend on how many arguments are typed; every sort
                    // and filter form is offered each time, with ???? left for the filter value.
                    for (SortFurniturePlaced sortType : SortFurniturePlaced.values()) {
                        arguments.add("sort:" + sortType.toString());
                    }
                    for (FilterFurniturePlaced filterType : FilterFurniturePlaced.values()) {
                        arguments.add("filter:" + filterType.toString() + ":????");
                    }
                    return arguments;
                case "edit":
                    if (args.length == 2)
                        return FurnitureManager.getInstance().getLoadedObjectsWith(args[1]);
                    break;
                case "take":
                    if (args.length == 3)
                        return FurnitureManager.getInstance().getLoadedObjectsWith(args[2]);
                    if (args.length == 4) {
                        // Quantity suggestions come from the inherited getArgumentsQuantity.
                        arguments.addAll(getArgumentsQuantity());
                        return arguments;
                    }
                    if (args.length == 2)
                        return FurnitureManager.getInstance().getLoadedObjectsWith(args[1]);
                    break;
                case "actionbar":
                    if (args.length == 2) {
                        arguments.add("on");
                        arguments.add("off");
                        return arguments;
                    }
                    break;
                case "clear":
                    // Clear type names are offered at the second parameter position.
                    if (args.length == 3) {
                        for (ClearType type : ClearType.values()) {
                            arguments.add(type.name());
                        }
                        return arguments;
                    }
                    break;
                case "delete":
                    if (args.length == 2)
                        return FurnitureManager.getInstance().getLoadedObjectsWith(args[1]);
                    if (args.length == 3) {
                        // Only the literal confirm is offered as the second parameter, matching
                        // the check in runCommand.
                        arguments.add("confirm");
                        return arguments;
                    }
                case "modification":
                    // Modification suggests set or modification for the first parameter and usage
                    // or variable for the second.
                    if (args.length == 2) {
                        arguments.add("set");
                        arguments.add("modification");
                        return arguments;
                    }
                    if (args.length == 3) {
                        arguments.add("usage");
                        arguments.add("variable");
                        return arguments;
                    }
                    break;
                case "we-place":
                    if (args.length == 2)
                        return FurnitureManager.getInstance().getLoadedObjectsWith(args[1]);
                    break;
                case "we-remove":
                    if (args.length == 2) {
                        arguments.add("true");
                        arguments.add("false");
                        return arguments;
                    }
                    break;
                default:
                    // Unknown subcommands collect suggestions from all three helpers; an empty
                    // combined result leaves the switch and ends in the final empty list.
                    arguments.addAll(giveCommand.getArguments(args[0], args));
                    arguments.addAll(giveFolderCommand.getArguments(args[0], args));
                    arguments.addAll(dropCommand.getArguments(args[0], args));
                    if (arguments.size() > 0)
                        return arguments;
                    break;
            }
        }
        // A fresh empty list is returned whenever no case produced suggestions.
        return new ArrayList<>();
    }

}
