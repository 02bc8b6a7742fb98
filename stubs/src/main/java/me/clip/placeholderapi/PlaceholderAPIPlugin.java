// Stand-in for PlaceholderAPI (me.clip.placeholderapi): the built-in "PlaceholderAPI" plugin holding the expansion registry.
package me.clip.placeholderapi;

import me.clip.placeholderapi.expansion.manager.LocalExpansionManager;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {

    private static PlaceholderAPIPlugin instance;

    private final LocalExpansionManager localExpansionManager = new LocalExpansionManager();

    /** The enabled plugin, or null when PlaceholderAPI is not enabled. */
    public static PlaceholderAPIPlugin getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public LocalExpansionManager getLocalExpansionManager() {
        return localExpansionManager;
    }
}
