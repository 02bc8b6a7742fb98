// Stand-in for the maker's core library: the per-player switch of the action bar messages (/<cmd> actionbar on|off).
package com.solviren.score.actionbar;

import com.solviren.score.utils.strings.StringConverter;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

public class ActionbarCommands {

    /** Players who turned their action bar messages off. */
    private static final Set<UUID> DISABLED = new HashSet<>();

    public static void manageCommand(Player player, String arg) {
        switch (arg.toLowerCase()) {
            case "on":
                DISABLED.remove(player.getUniqueId());
                player.sendMessage(StringConverter.coloredString("&aThe action bar messages are now &2enabled&a."));
                break;
            case "off":
                DISABLED.add(player.getUniqueId());
                player.sendMessage(StringConverter.coloredString("&aThe action bar messages are now &cdisabled&a."));
                break;
            default:
                player.sendMessage(StringConverter.coloredString("&cInvalid argument &6" + arg + "&c: use &6on &cor &6off"));
        }
    }
}
