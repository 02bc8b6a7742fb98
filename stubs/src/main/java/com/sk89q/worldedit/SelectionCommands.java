// Stand-in for WorldEdit (com.sk89q.worldedit): the pos1 and pos2 commands setting a player's selection corners.
package com.sk89q.worldedit;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.math.BlockVector3;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code pos1} / {@code pos2} set the first / second corner to the block at the player's feet, as
 * the real {@code //pos1} does, or to the given {@code x y z} (also {@code x,y,z}), in the player's
 * world.
 */
public class SelectionCommands implements CommandExecutor {

    private final WorldEditPlugin plugin;

    public SelectionCommands(WorldEditPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command must be used by a player.");
            return true;
        }
        Player player = (Player) sender;
        if (!player.hasPermission("worldedit.selection.pos")) {
            player.sendMessage("§cYou are not permitted to do that. Are you in the right mode?");
            return true;
        }
        boolean primary = !command.getName().equalsIgnoreCase("pos2");

        BlockVector3 position;
        String[] coordinates = args.length == 1 ? args[0].split(",") : args;
        if (coordinates.length == 0) {
            Location location = player.getLocation();
            position = BlockVector3.at(location.getBlockX(), location.getBlockY(), location.getBlockZ());
        } else if (coordinates.length == 3) {
            try {
                position = BlockVector3.at(Integer.parseInt(coordinates[0].trim()),
                        Integer.parseInt(coordinates[1].trim()), Integer.parseInt(coordinates[2].trim()));
            } catch (NumberFormatException e) {
                player.sendMessage("§cInvalid coordinates: " + String.join(" ", args));
                return true;
            }
        } else {
            player.sendMessage("§cUsage: /" + label + " [x y z]");
            return true;
        }

        LocalSession session = plugin.getSession(player);
        session.setPosition(primary, BukkitAdapter.adapt(player.getWorld()), position);
        long volume = session.getVolume();
        player.sendMessage("§d" + (primary ? "First" : "Second") + " position set to " + position
                + (volume >= 0 ? " (" + volume + ")." : "."));
        return true;
    }
}
