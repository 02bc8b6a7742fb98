// Stand-in for the maker's core library: the optional plugins it integrates with.
package com.solviren.score.usedapi;

import org.bukkit.Bukkit;

public enum Dependency {
    EXECUTABLE_ITEMS("ExecutableItems");

    private final String pluginName;

    Dependency(String pluginName) {
        this.pluginName = pluginName;
    }

    /** True when the server has the plugin enabled. */
    public boolean isEnabled() {
        return Bukkit.getPluginManager().isPluginEnabled(pluginName);
    }
}
