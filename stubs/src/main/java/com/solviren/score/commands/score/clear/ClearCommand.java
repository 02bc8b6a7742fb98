// Stand-in for the maker's core library: /<cmd> clear [player] [type], removes the plugin's items from a player's inventory.
package com.solviren.score.commands.score.clear;

import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.strings.StringConverter;

import java.util.Locale;

import org.bukkit.NamespacedKey;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class ClearCommand {

    /**
     * args: [player] [type]. Without a player a player sender clears its own inventory; the type
     * defaults to {@link ClearType#ALL}. Returns the number of items removed (-1 on a bad argument).
     */
    public static int clearCmd(SPlugin sPlugin, CommandSender sender, String[] args) {
        String prefix = sPlugin.getNameDesign() + " ";
        Player target;
        if (args.length >= 1) {
            target = sender.getServer().getPlayerExact(args[0]);
            if (target == null) {
                sender.sendMessage(StringConverter.coloredString(prefix + "&cInvalid player &6" + args[0] + " &c(he must be online)"));
                return -1;
            }
        } else if (sender instanceof Player) {
            target = (Player) sender;
        } else {
            sender.sendMessage(StringConverter.coloredString(prefix + "&cUsage: &6/" + sPlugin.getShortName().toLowerCase(Locale.ROOT) + " clear {player} [" + String.join("|", typeNames()) + "]"));
            return -1;
        }
        ClearType type = ClearType.ALL;
        if (args.length >= 2) {
            type = ClearType.fromName(args[1]);
            if (type == null) {
                sender.sendMessage(StringConverter.coloredString(prefix + "&cInvalid clear type &6" + args[1] + "&c, choose one of: &6" + String.join(", ", typeNames())));
                return -1;
            }
        }
        int removed = clear(sPlugin, target, type);
        sender.sendMessage(StringConverter.coloredString(prefix + "&7" + removed + " item(s) of " + sPlugin.getNameDesign() + " &7removed from &e" + target.getName() + " &7(" + type.name() + ")"));
        return removed;
    }

    /** Empties the slots of {@code type} that hold an item of the plugin; returns how many items went. */
    private static int clear(SPlugin sPlugin, Player player, ClearType type) {
        PlayerInventory inventory = player.getInventory();
        int removed = 0;
        for (int slot : type.getSlots(inventory)) {
            ItemStack item = inventory.getItem(slot);
            if (isItemOfPlugin(sPlugin, item)) {
                removed += item.getAmount();
                inventory.setItem(slot, null);
            }
        }
        return removed;
    }

    /** An item of the plugin carries persistent data under the plugin's namespace. */
    private static boolean isItemOfPlugin(SPlugin sPlugin, ItemStack item) {
        if (item == null || item.getType().isAir() || !item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        String namespace = sPlugin.getPlugin().getName().toLowerCase(Locale.ROOT);
        for (NamespacedKey key : meta.getPersistentDataContainer().getKeys()) {
            if (key.getNamespace().equals(namespace)) return true;
        }
        return false;
    }

    private static String[] typeNames() {
        ClearType[] types = ClearType.values();
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) names[i] = types[i].name();
        return names;
    }
}
