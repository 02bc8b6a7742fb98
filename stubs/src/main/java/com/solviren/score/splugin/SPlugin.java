// Stand-in for the maker's core library: what a plugin built on the library tells the library about itself.
package com.solviren.score.splugin;

import com.solviren.score.config.Config;

import org.bukkit.plugin.Plugin;

public interface SPlugin {

    /** Coloured plugin name, with '&' colour codes. */
    String getNameDesign();

    String getNameDesignWithBrackets();

    /** Name of the objects the plugin manages (e.g. "furniture"), used in messages and menus. */
    String getObjectName();

    Plugin getPlugin();

    String getShortName();

    String getNameWithBrackets();

    /** True in the free edition: object limits apply. */
    boolean isLotOfWork();

    /** Most objects loaded from files in the free edition. */
    int getMaxSObjectsLimit();

    Config getPluginConfig();

    void onReload(boolean pluginCommand);
}
