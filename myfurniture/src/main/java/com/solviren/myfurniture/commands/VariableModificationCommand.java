package com.solviren.myfurniture.commands;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.furniture.FurnitureObject;
import com.solviren.score.utils.emums.VariableUpdateType;
import com.solviren.score.utils.logging.Utils;
import com.solviren.score.utils.messages.SendMessage;
import com.solviren.score.utils.numbers.NTools;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Changes the furniture item held in the player's main hand:
 * <ul>
 *     <li>{@code /mf <command> set usage <value>} and {@code /mf <command> modification usage <amount>};</li>
 *     <li>{@code /mf <command> set variable <name> <value>} and
 *     {@code /mf <command> modification variable <name> <amount>}.</li>
 * </ul>
 * A modification adds the amount to a number (and appends it to a text variable).
 */
public class VariableModificationCommand {

    /**
     * The subcommand name as typed. It is only used to build the hints in the messages.
     */
    private final String command;
    private final String[] args;
    private final Player player;

    public VariableModificationCommand(String command, String[] args, Player player) {
        this.command = command;
        this.args = args;
        this.player = player;
    }

    /**
     * Checks run in order: an in-game player, the argument count, set or modification, a furniture
     * in hand, then usage or variable. Each failure sends one message and stops.
     */
    public void run() {
        if (player == null) {
            Utils.sendConsoleMsg("&c" + MyFurniture.plugin.getNameWithBrackets() + " &cThis is only an In-game command !");
            return;
        }
        // Three arguments are enough for usage. Variable needs a fourth, which is checked further
        // down.
        if (args.length < 3) {
            sendUsage();
            return;
        }

        VariableUpdateType type;
        if (args[0].equalsIgnoreCase("set")) type = VariableUpdateType.SET;
        else if (args[0].equalsIgnoreCase("modification")) type = VariableUpdateType.MODIFICATION;
        else {
            sendUsage();
            return;
        }

        ItemStack item = player.getInventory().getItemInMainHand();
        // A null item and an item that isValid rejects both get the same message.
        FurnitureObject furnitureObject = item == null ? null : new FurnitureObject(item);
        if (furnitureObject == null || !furnitureObject.isValid()) {
            send("&c" + MyFurniture.plugin.getNameWithBrackets() + " &cThe item in your hand is not a furniture");
            return;
        }

        if (args[1].equalsIgnoreCase("usage")) {
            modifyUsage(item, furnitureObject, type, args[2]);
        } else if (args[1].equalsIgnoreCase("variable")) {
            if (args.length < 4) {
                sendUsage();
                return;
            }
            // The value is the rest of the line, so a text value can hold spaces.
            String value = String.join(" ", java.util.Arrays.copyOfRange(args, 3, args.length));
            modifyVariable(item, furnitureObject, type, args[2], value);
        } else {
            sendUsage();
        }
    }

    private void modifyUsage(ItemStack item, FurnitureObject furnitureObject, VariableUpdateType type, String value) {
        // The dot check turns away decimals such as 2.5, so only whole numbers reach parseInt.
        if (!NTools.isNumber(value) || value.contains(".")) {
            send("&c" + MyFurniture.plugin.getNameWithBrackets() + " &cInvalid usage: &6" + value + " &7&o(an integer)");
            return;
        }
        int amount = Integer.parseInt(value);
        int usage = furnitureObject.getUsage();
        // A set stores the amount as given, so set usage -1 makes the furniture unlimited again. A
        // modification adds: usage 5 with amount -2 gives 3, and usage 1 with amount -4 gives 0.
        if (type == VariableUpdateType.MODIFICATION) {
            // -1 means unlimited usage: there is nothing to add to.
            if (usage == -1) {
                send("&c" + MyFurniture.plugin.getNameWithBrackets() + " &cThis furniture has an unlimited usage (-1), use &6/mf " + command + " set usage {value}");
                return;
            }
            // The result stays at 0 or more, so a modification never turns it into -1 (unlimited).
            usage = Math.max(0, usage + amount);
        } else usage = amount;

        // The internal data is changed first, then written into the same ItemStack that was taken
        // from the hand.
        furnitureObject.getInternalData().setUsage(usage);
        furnitureObject.getInternalData().saveInItem(item);
        send(MyFurniture.plugin.getNameDesign() + " &7Usage of the furniture in your hand: &e" + usage);
    }

    private void modifyVariable(ItemStack item, FurnitureObject furnitureObject, VariableUpdateType type, String name, String value) {
        // The variables are kept in the item's data under their upper-cased name, whether the
        // furniture defines them (through its executable item) or not.
        String newValue = furnitureObject.updateVariable(name, value, type);
        // Saved into the held stack as for usage, before the new value is reported.
        furnitureObject.getInternalData().saveInItem(item);
        send(MyFurniture.plugin.getNameDesign() + " &7Variable &e" + name.toUpperCase() + " &7of the furniture in your hand: &e" + newValue);
    }

    private void sendUsage() {
        send("&c" + MyFurniture.plugin.getNameWithBrackets() + " &cInvalid command, use &6/mf " + command + " {set|modification} usage {value} &cor &6/mf " + command + " {set|modification} variable {name} {value}");
    }

    private void send(String message) {
        SendMessage.sendMessageNoPlch(player, message);
    }
}
