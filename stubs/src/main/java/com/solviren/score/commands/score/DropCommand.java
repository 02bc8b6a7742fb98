// Stand-in for the maker's core library: /<cmd> drop <id> <x> <y> <z> <world> [amount], drops the items an object builds at a location.
package com.solviren.score.commands.score;

import com.solviren.score.sobject.SObjectBuildable;
import com.solviren.score.sobject.manager.ManagerWithBuildable;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.messages.SendMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class DropCommand<P extends SPlugin, M extends ManagerWithBuildable<T>, T extends SObjectBuildable> {

    private final P sPlugin;
    private final M manager;

    public DropCommand(P sPlugin, M manager) {
        this.sPlugin = sPlugin;
        this.manager = manager;
    }

    public List<String> getCommands() {
        return List.of("drop");
    }

    public void run(CommandSender sender, String command, String[] args, String typedCommand) {
        if (!getCommands().contains(command)) return;
        if (args.length < 5) {
            GiveCommand.error(sPlugin, sender, "Usage: &6/" + sPlugin.getShortName().toLowerCase(Locale.ROOT) + " drop {id} {x} {y} {z} {world} [amount]");
            return;
        }
        Optional<T> object = manager.getLoadedObjectWithID(args[0]);
        if (object.isEmpty()) {
            GiveCommand.error(sPlugin, sender, "Invalid " + sPlugin.getObjectName() + " id &6" + args[0]);
            return;
        }
        double[] coordinates = new double[3];
        for (int i = 0; i < 3; i++) {
            try {
                coordinates[i] = Double.parseDouble(args[i + 1]);
            } catch (NumberFormatException e) {
                GiveCommand.error(sPlugin, sender, "Invalid " + "xyz".charAt(i) + " position &6" + args[i + 1]);
                return;
            }
        }
        World world = sender.getServer().getWorld(args[4]);
        if (world == null) {
            GiveCommand.error(sPlugin, sender, "Invalid world &6" + args[4]);
            return;
        }
        int amount = 1;
        if (args.length >= 6) {
            Integer parsed = GiveCommand.parseAmount(sPlugin, sender, args[5]);
            if (parsed == null) return;
            amount = parsed;
        }
        amount = GiveCommand.capAmount(sPlugin, sender, amount);
        Location location = new Location(world, coordinates[0], coordinates[1], coordinates[2]);
        for (ItemStack stack : GiveCommand.buildStacks(object.get(), amount, Optional.empty())) {
            world.dropItem(location, stack);
        }
        SendMessage.sendMessageNoPlch(sender, sPlugin.getNameDesign() + " &7Dropped &e" + amount + " &7x &e" + object.get().getId()
                + " &7at &e" + coordinates[0] + " " + coordinates[1] + " " + coordinates[2] + " " + world.getName());
    }

    public List<String> getArguments(String command, String[] args) {
        List<String> arguments = new ArrayList<>();
        if (!getCommands().contains(command)) return arguments;
        if (args.length == 2) {
            arguments.addAll(manager.getLoadedObjectsWith(args[1]));
        } else if (args.length == 6) {
            for (World world : Bukkit.getWorlds()) arguments.add(world.getName());
        } else if (args.length == 7) {
            arguments.addAll(GiveCommand.quantities(sPlugin));
        }
        return arguments;
    }
}
