// Stand-in for the maker's core library: /<cmd> give <player> <id> [amount], gives a player the items an object builds.
package com.solviren.score.commands.score;

import com.solviren.score.config.Config;
import com.solviren.score.sobject.SObjectBuildable;
import com.solviren.score.sobject.manager.ManagerWithBuildable;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.messages.SendMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The amount is capped at the plugin's {@code giveLimit} setting (when above 0); with
 * {@code silentGive} the receiver is not told.
 */
public class GiveCommand<P extends SPlugin, M extends ManagerWithBuildable<T>, T extends SObjectBuildable> {

    public static final String GIVE_LIMIT = "giveLimit";
    public static final String SILENT_GIVE = "silentGive";

    private final P sPlugin;
    private final M manager;

    public GiveCommand(P sPlugin, M manager) {
        this.sPlugin = sPlugin;
        this.manager = manager;
    }

    public List<String> getCommands() {
        return List.of("give");
    }

    /** Runs {@code give} (any other subcommand is not this command's and is left alone). */
    public void run(CommandSender sender, String command, String[] args, String typedCommand) {
        if (!getCommands().contains(command)) return;
        if (args.length < 2) {
            sendUsage(sender);
            return;
        }
        Player target = sender.getServer().getPlayerExact(args[0]);
        if (target == null) {
            error(sPlugin, sender, "Invalid player &6" + args[0] + " &c(he must be online)");
            return;
        }
        Optional<T> object = manager.getLoadedObjectWithID(args[1]);
        if (object.isEmpty()) {
            error(sPlugin, sender, "Invalid " + sPlugin.getObjectName() + " id &6" + args[1]);
            return;
        }
        int amount = 1;
        if (args.length >= 3) {
            Integer parsed = parseAmount(sPlugin, sender, args[2]);
            if (parsed == null) return;
            amount = parsed;
        }
        amount = capAmount(sPlugin, sender, amount);
        give(sPlugin, sender, target, object.get(), amount);
    }

    /** Suggestions for {@code give} ({@code args[0]} is the subcommand), none for another subcommand. */
    public List<String> getArguments(String command, String[] args) {
        List<String> arguments = new ArrayList<>();
        if (!getCommands().contains(command)) return arguments;
        if (args.length == 2) arguments.addAll(onlinePlayerNames());
        else if (args.length == 3) arguments.addAll(manager.getLoadedObjectsWith(args[2]));
        else if (args.length == 4) arguments.addAll(quantities(sPlugin));
        return arguments;
    }

    private void sendUsage(CommandSender sender) {
        error(sPlugin, sender, "Usage: &6/" + sPlugin.getShortName().toLowerCase() + " give {player} {id} [amount]");
    }

    /** The plugin's give limit (0 or less: none). */
    static int getGiveLimit(SPlugin sPlugin) {
        Config config = sPlugin.getPluginConfig();
        return config == null ? 0 : config.getIntSetting(GIVE_LIMIT);
    }

    static boolean isSilentGive(SPlugin sPlugin) {
        Config config = sPlugin.getPluginConfig();
        return config != null && config.getBooleanSetting(SILENT_GIVE);
    }

    static List<String> quantities(SPlugin sPlugin) {
        int limit = getGiveLimit(sPlugin);
        List<String> quantities = new ArrayList<>();
        for (int amount = 1; amount <= 64 && (limit <= 0 || amount <= limit); amount *= 2) quantities.add(String.valueOf(amount));
        return quantities;
    }

    static List<String> onlinePlayerNames() {
        List<String> names = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) names.add(player.getName());
        return names;
    }

    static void error(SPlugin sPlugin, CommandSender sender, String message) {
        SendMessage.sendMessageNoPlch(sender, "&c" + sPlugin.getNameWithBrackets() + " &c" + message);
    }

    /** The amount written, or null (with a message) when it is not a whole number of 1 or more. */
    static Integer parseAmount(SPlugin sPlugin, CommandSender sender, String text) {
        try {
            int amount = Integer.parseInt(text);
            if (amount >= 1) return amount;
        } catch (NumberFormatException ignored) {
        }
        error(sPlugin, sender, "Invalid amount &6" + text + " &c(a whole number of 1 or more)");
        return null;
    }

    /** The amount, lowered to the give limit (the sender is told). */
    static int capAmount(SPlugin sPlugin, CommandSender sender, int amount) {
        int limit = getGiveLimit(sPlugin);
        if (limit > 0 && amount > limit) {
            error(sPlugin, sender, "The amount &6" + amount + " &cis above the give limit, &6" + limit + " &cgiven");
            return limit;
        }
        return amount;
    }

    /** Stacks of {@code amount} items of the object, at most a full stack each. */
    static List<ItemStack> buildStacks(SObjectBuildable object, int amount, Optional<Player> creator) {
        List<ItemStack> stacks = new ArrayList<>();
        ItemStack item = object.buildItem(1, creator);
        if (item == null) return stacks;
        int max = Math.max(1, item.getMaxStackSize());
        for (int left = amount; left > 0; left -= max) {
            ItemStack stack = item.clone();
            stack.setAmount(Math.min(left, max));
            stacks.add(stack);
        }
        return stacks;
    }

    /** Puts the items in the target's inventory (what does not fit drops at its feet) and tells who should know. */
    static void give(SPlugin sPlugin, CommandSender sender, Player target, SObjectBuildable object, int amount) {
        for (ItemStack stack : buildStacks(object, amount, Optional.of(target))) {
            for (ItemStack left : target.getInventory().addItem(stack).values()) {
                target.getWorld().dropItem(target.getLocation(), left);
            }
        }
        if (!isSilentGive(sPlugin)) {
            SendMessage.sendMessageNoPlch(target, sPlugin.getNameDesign() + " &7You received &e" + amount + " &7x &e" + object.getId());
        }
        if (sender != target) {
            SendMessage.sendMessageNoPlch(sender, sPlugin.getNameDesign() + " &7Gave &e" + amount + " &7x &e" + object.getId() + " &7to &e" + target.getName());
        }
    }
}
