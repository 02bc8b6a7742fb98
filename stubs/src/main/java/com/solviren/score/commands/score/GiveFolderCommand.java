// Stand-in for the maker's core library: /<cmd> give-folder <player> <folder> [amount], gives a player every object of a folder.
package com.solviren.score.commands.score;

import com.solviren.score.sobject.SObjectBuildable;
import com.solviren.score.sobject.SObjectWithFileEditable;
import com.solviren.score.sobject.manager.ManagerWithBuildable;
import com.solviren.score.splugin.SPlugin;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * An object is in a folder when its file lies in a directory of that name (at any depth below the
 * plugin's data folder). Each object is given {@code amount} times, capped at the give limit.
 */
public class GiveFolderCommand<P extends SPlugin, M extends ManagerWithBuildable<T>, T extends SObjectBuildable> {

    private final P sPlugin;
    private final M manager;

    public GiveFolderCommand(P sPlugin, M manager) {
        this.sPlugin = sPlugin;
        this.manager = manager;
    }

    public List<String> getCommands() {
        return List.of("give-folder");
    }

    public void run(CommandSender sender, String command, String[] args, String typedCommand) {
        if (!getCommands().contains(command)) return;
        if (args.length < 2) {
            GiveCommand.error(sPlugin, sender, "Usage: &6/" + sPlugin.getShortName().toLowerCase(Locale.ROOT) + " give-folder {player} {folder} [amount]");
            return;
        }
        Player target = sender.getServer().getPlayerExact(args[0]);
        if (target == null) {
            GiveCommand.error(sPlugin, sender, "Invalid player &6" + args[0] + " &c(he must be online)");
            return;
        }
        int amount = 1;
        if (args.length >= 3) {
            Integer parsed = GiveCommand.parseAmount(sPlugin, sender, args[2]);
            if (parsed == null) return;
            amount = parsed;
        }
        amount = GiveCommand.capAmount(sPlugin, sender, amount);
        List<T> objects = getObjectsOfFolder(args[1]);
        if (objects.isEmpty()) {
            GiveCommand.error(sPlugin, sender, "No " + sPlugin.getObjectName() + " in the folder &6" + args[1]);
            return;
        }
        for (T object : objects) GiveCommand.give(sPlugin, sender, target, object, amount);
    }

    public List<String> getArguments(String command, String[] args) {
        List<String> arguments = new ArrayList<>();
        if (!getCommands().contains(command)) return arguments;
        if (args.length == 2) arguments.addAll(GiveCommand.onlinePlayerNames());
        else if (args.length == 3) {
            for (T object : manager.getLoadedObjects()) {
                for (String folder : foldersOf(object)) {
                    if (!arguments.contains(folder)) arguments.add(folder);
                }
            }
        } else if (args.length == 4) arguments.addAll(GiveCommand.quantities(sPlugin));
        return arguments;
    }

    /** The loaded objects whose file lies in a folder of that name. */
    public List<T> getObjectsOfFolder(String folder) {
        List<T> objects = new ArrayList<>();
        for (T object : manager.getLoadedObjects()) {
            if (foldersOf(object).contains(folder)) objects.add(object);
        }
        return objects;
    }

    /** The names of the directories between the plugin's data folder and the object's file. */
    private List<String> foldersOf(T object) {
        List<String> folders = new ArrayList<>();
        if (!(object instanceof SObjectWithFileEditable)) return folders;
        Path dataFolder = sPlugin.getPlugin().getDataFolder().toPath().toAbsolutePath().normalize();
        File file = ((SObjectWithFileEditable<?, ?, ?>) object).getFile().getAbsoluteFile();
        for (File dir = file.getParentFile(); dir != null; dir = dir.getParentFile()) {
            Path path = dir.toPath().normalize();
            if (!path.startsWith(dataFolder) || path.equals(dataFolder)) break;
            folders.add(dir.getName());
        }
        return folders;
    }
}
