// Stand-in for the maker's core library: its own plugin (SCore), the server version flags, the optional plugins present and the scheduler hook.
package com.solviren.score;

import com.solviren.score.config.Config;
import com.solviren.score.config.GeneralConfig;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.scheduler.SchedulerHook;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class SCore extends JavaPlugin implements SPlugin {

    /** The library's plugin instance, set when it is enabled (data folder plugins/SCore/). */
    public static SCore plugin;

    /** PlaceholderAPI is on the server (present at enable, enabled from the first tick). */
    public static boolean hasPlaceholderAPI;
    /** NBT-API is on the server. */
    public static boolean hasNBTAPI;

    /** Runs tasks on the server's scheduler. */
    public static SchedulerHook schedulerHook;

    private static int[] version;

    @Override
    public void onEnable() {
        plugin = this;
        schedulerHook = new SchedulerHook(this);
        if (!getDataFolder().exists()) getDataFolder().mkdirs();
        // At enable the other plugins are loaded but may not be enabled yet; once the server ticks
        // they all are, and the flags tell which ones are enabled.
        PluginManager pluginManager = Bukkit.getPluginManager();
        hasPlaceholderAPI = pluginManager.getPlugin("PlaceholderAPI") != null;
        hasNBTAPI = pluginManager.getPlugin("NBTAPI") != null;
        schedulerHook.runTask(SCore::checkDependencies, 0L);
    }

    /** Reads which optional plugins are enabled. */
    private static void checkDependencies() {
        PluginManager pluginManager = Bukkit.getPluginManager();
        hasPlaceholderAPI = pluginManager.isPluginEnabled("PlaceholderAPI");
        hasNBTAPI = pluginManager.isPluginEnabled("NBTAPI");
    }

    /** major, minor, patch of the server's Minecraft version (e.g. "1.21.4-R0.1-SNAPSHOT" gives 1, 21, 4). */
    private static int[] version() {
        if (version == null) {
            String text = Bukkit.getBukkitVersion();
            String[] parts = text.split("-")[0].split("\\.");
            int[] parsed = new int[3];
            for (int i = 0; i < 3 && i < parts.length; i++) {
                try {
                    parsed[i] = Integer.parseInt(parts[i].trim());
                } catch (NumberFormatException e) {
                    parsed[i] = 0;
                }
            }
            version = parsed;
        }
        return version;
    }

    private static boolean isAtLeast(int major, int minor, int patch) {
        int[] v = version();
        if (v[0] != major) return v[0] > major;
        if (v[1] != minor) return v[1] > minor;
        return v[2] >= patch;
    }

    public static boolean is1v13Less() {
        return !isAtLeast(1, 13, 0);
    }

    public static boolean is1v19v4Plus() {
        return isAtLeast(1, 19, 4);
    }

    public static boolean is1v20v1Plus() {
        return isAtLeast(1, 20, 1);
    }

    public static boolean is1v21v4Plus() {
        return isAtLeast(1, 21, 4);
    }

    /** True on a Folia server (its region scheduler classes are present). */
    public static boolean isFolia() {
        try {
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public String getNameDesign() {
        return "&6SCore";
    }

    @Override
    public String getNameDesignWithBrackets() {
        return "&6[SCore]";
    }

    @Override
    public String getObjectName() {
        return "object";
    }

    @Override
    public Plugin getPlugin() {
        return this;
    }

    @Override
    public String getShortName() {
        return "SC";
    }

    @Override
    public String getNameWithBrackets() {
        return "[SCore]";
    }

    /** The library is the free edition too. */
    @Override
    public boolean isLotOfWork() {
        return true;
    }

    /** The library's own objects (one settings file per player) have no limit. */
    @Override
    public int getMaxSObjectsLimit() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Config getPluginConfig() {
        return GeneralConfig.getInstance();
    }

    @Override
    public void onReload(boolean pluginCommand) {
        GeneralConfig.getInstance().reload();
    }
}
