// Stand-in for the maker's core library: the executor and tab completer of a plugin's command, dispatching its subcommands.
package com.solviren.score.commands.score;

import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.messages.SendMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * {@code /<cmd> <subcommand> args...}: the subcommand must be one added with {@link #addCommand}
 * or {@link #addCommands}; a player needs to be op or to hold {@code <shortname>.cmd.<subcommand>}
 * (or {@code <shortname>.cmds}). The rest goes to {@link #runCommand}.
 */
public abstract class CommandsClassAbstract<T extends SPlugin> implements CommandExecutor, TabCompleter {

    private final T sPlugin;
    private final List<String> commands = new ArrayList<>();
    private final SendMessage sm = new SendMessage();

    public CommandsClassAbstract(T sPlugin) {
        this.sPlugin = sPlugin;
    }

    /**
     * Runs one subcommand. {@code player} is the sender when it is a player, else null;
     * {@code args} are the words after the subcommand; {@code typedCommand} is the whole command
     * as typed (label and every word).
     */
    public abstract void runCommand(CommandSender sender, Player player, String command, String[] args, String typedCommand);

    /** Suggestions from the second word on ({@code args[0]} is the subcommand). */
    public abstract List<String> getOnTabCompleteArguments(CommandSender sender, Command command, String alias, String[] args);

    public void addCommand(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (!commands.contains(lower)) commands.add(lower);
    }

    public void addCommands(List<String> names) {
        for (String name : names) addCommand(name);
    }

    public T getSPlugin() {
        return sPlugin;
    }

    public SendMessage getSm() {
        return sm;
    }

    /** Amounts to suggest: 1 and the powers of two up to a stack, none above the plugin's give limit. */
    public List<String> getArgumentsQuantity() {
        return GiveCommand.quantities(sPlugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sendHelp(sender, label);
            return true;
        }
        String subCommand = args[0].toLowerCase(Locale.ROOT);
        if (!commands.contains(subCommand)) {
            sm.sendMessage(sender, "&c" + sPlugin.getNameWithBrackets() + " &cUnknown command &6" + args[0]);
            sendHelp(sender, label);
            return true;
        }
        if (!canUse(sender, subCommand)) {
            sm.sendMessage(sender, "&c" + sPlugin.getNameWithBrackets() + " &cYou don't have the permission &6" + permission(subCommand));
            return true;
        }
        Player player = sender instanceof Player ? (Player) sender : null;
        String typedCommand = label + " " + String.join(" ", args);
        runCommand(sender, player, subCommand, Arrays.copyOfRange(args, 1, args.length), typedCommand);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> result = new ArrayList<>();
        if (args.length == 0) return result;
        String typed = args[args.length - 1].toLowerCase(Locale.ROOT);
        if (args.length == 1) {
            for (String subCommand : commands) {
                if (subCommand.startsWith(typed) && canUse(sender, subCommand)) result.add(subCommand);
            }
            return result;
        }
        if (!canUse(sender, args[0].toLowerCase(Locale.ROOT))) return result;
        List<String> arguments = getOnTabCompleteArguments(sender, command, alias, args);
        if (arguments == null) return result;
        for (String argument : arguments) {
            if (argument.toLowerCase(Locale.ROOT).startsWith(typed)) result.add(argument);
        }
        return result;
    }

    private String permission(String subCommand) {
        return sPlugin.getShortName().toLowerCase(Locale.ROOT) + ".cmd." + subCommand;
    }

    private boolean canUse(CommandSender sender, String subCommand) {
        if (!(sender instanceof Player) || sender.isOp()) return true;
        return sender.hasPermission(permission(subCommand)) || sender.hasPermission(sPlugin.getShortName().toLowerCase(Locale.ROOT) + ".cmds");
    }

    private void sendHelp(CommandSender sender, String label) {
        sm.sendMessage(sender, sPlugin.getNameDesign() + " &7commands:");
        for (String subCommand : commands) {
            if (canUse(sender, subCommand)) sm.sendMessage(sender, "&6/" + label + " " + subCommand);
        }
    }
}
