// Stand-in for WorldGuard (com.sk89q.worldguard): the built-in "WorldGuard" plugin with its rg command.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldedit.IncompleteRegionException;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.regex.Pattern;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * {@code rg define <id>}: a cuboid region from the player's WorldEdit selection, in his world.
 */
public class WorldGuardPlugin extends JavaPlugin {

    private static final Pattern VALID_ID = Pattern.compile("^[A-Za-z0-9_,'\\-+/]+$");

    @Override
    public void onEnable() {
        getCommand("rg").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sender.sendMessage("§cUsage: /" + label + " define <id>");
            return true;
        }
        // Only define and its aliases are handled here; WorldGuard's rg command has many more
        // sub-commands, such as info and flag.
        String sub = args[0].toLowerCase();
        if (sub.equals("define") || sub.equals("def") || sub.equals("d") || sub.equals("create")) {
            define(sender, label, args);
        } else {
            sender.sendMessage("§cUnknown sub-command: " + args[0] + ". Usage: /" + label + " define <id>");
        }
        return true;
    }

    private void define(CommandSender sender, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cA player is expected.");
            return;
        }
        Player player = (Player) sender;
        if (!player.hasPermission("worldguard.region.define")) {
            player.sendMessage("§cYou don't have permission for this.");
            return;
        }
        if (args.length != 2) {
            player.sendMessage("§cUsage: /" + label + " define <id>");
            return;
        }
        String id = args[1];
        if (!VALID_ID.matcher(id).matches()) {
            player.sendMessage("§cThe region name of '" + id + "' contains characters that are not allowed.");
            return;
        }
        if (id.equalsIgnoreCase("__global__")) {
            player.sendMessage("§cSorry, you can't use __global__ here.");
            return;
        }
        Plugin worldEdit = getServer().getPluginManager().getPlugin("WorldEdit");
        if (!(worldEdit instanceof WorldEditPlugin)) {
            player.sendMessage("§cWorldEdit is not enabled.");
            return;
        }
        com.sk89q.worldedit.world.World world = BukkitAdapter.adapt(player.getWorld());
        Region selection;
        try {
            selection = ((WorldEditPlugin) worldEdit).getSession(player).getSelection(world);
        } catch (IncompleteRegionException e) {
            player.sendMessage("§cPlease select an area first. Use WorldEdit to make a selection!");
            return;
        }
        RegionManager manager = WorldGuard.getInstance().getPlatform().getRegionContainer().get(world);
        if (manager.getRegion(id) != null) {
            player.sendMessage("§cThat region already exists. Please choose a different name.");
            return;
        }
        ProtectedRegion region = new ProtectedCuboidRegion(id, selection.getMinimumPoint(), selection.getMaximumPoint());
        manager.addRegion(region);
        player.sendMessage("§eA new region has been made named '" + region.getId() + "'.");
    }
}
