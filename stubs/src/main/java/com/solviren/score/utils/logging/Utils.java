// Stand-in for the maker's core library: console messages with '&' colour codes.
package com.solviren.score.utils.logging;

import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.strings.StringConverter;

import org.bukkit.Bukkit;

public class Utils {

    public static void sendConsoleMsg(String message) {
        Bukkit.getConsoleSender().sendMessage(StringConverter.coloredString(message));
    }

    /** The message prefixed with the plugin's coloured name. */
    public static void sendConsoleMsg(SPlugin plugin, String message) {
        sendConsoleMsg(plugin.getNameDesign() + " &7" + message);
    }
}
