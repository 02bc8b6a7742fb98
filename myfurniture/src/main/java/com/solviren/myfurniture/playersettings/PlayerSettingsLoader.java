/*
 * Loads player settings from one YAML file per player in the plugin's player_settings folder and
 * registers them with the settings manager. load resets the manager's lists and makes sure the
 * folder exists. loadPlayerSettingsOf either creates, saves and registers default settings for a
 * player with no file, or hands the existing file to the base loader. getObject builds a settings
 * object from a file's configuration. A single instance is created lazily by getInstance.
 */
package com.solviren.myfurniture.playersettings;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.score.SCore;
import com.solviren.score.projectiles.loader.ConfigConverter;
import com.solviren.score.sobject.SObjectWithFileLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class PlayerSettingsLoader extends SObjectWithFileLoader<PlayerSettings> {

    private static PlayerSettingsLoader instance;

    public PlayerSettingsLoader() {
        super(SCore.plugin, "/com/solviren/score/configs/player_settings/", PlayerSettingsManager.getInstance(), Integer.MAX_VALUE);
    }

    public void load() {

        // Both manager lists are replaced with empty ones, so settings loaded earlier are dropped
        // until each player is loaded again.
        PlayerSettingsManager.getInstance().setDefaultObjects(new ArrayList<>());
        PlayerSettingsManager.getInstance().setLoadedObjects(new ArrayList<>());

        resetCpt();

        File itemsDirectory;
        // Creates the folder along with any missing parents. Nothing is read here, because files
        // are loaded per player.
        if (!(itemsDirectory = new File(SCore.plugin.getDataFolder() + "/player_settings")).exists()) {
            itemsDirectory.mkdirs();
        }
    }

    public void configVersionsConverter(File file) {
        ConfigConverter.update(file);
    }

    public void loadPlayerSettingsOf(String id) {
        // The path is built from the id, so a player's UUID gives player_settings/<uuid>.yml in
        // the data folder. The same path serves both for writing a new file and for loading an
        // existing one.
        String path = SCore.plugin.getDataFolder() + "/player_settings/"+id+".yml";
        File file = searchFileOfObject(id);
        // With no file found, new settings holding the reset defaults are written at once and
        // registered as loaded.
        if (file == null) {
            PlayerSettings playerSettings = new PlayerSettings(id, path);
            playerSettings.save();
            PlayerSettingsManager.getInstance().addLoadedObject(playerSettings);
        }
        else loadObjectByFile(path, true);
    }

    public void loadPlayerSettingsOf(Player player) {
        loadPlayerSettingsOf(player.getUniqueId().toString());
    }

    public void loadPlayerSettingsOfOnlinePlayers() {
        for (Player player : MyFurniture.plugin.getServer().getOnlinePlayers()) {
            loadPlayerSettingsOf(player);
        }
    }

    public static PlayerSettingsLoader getInstance() {
        if (instance == null) {
            instance = new PlayerSettingsLoader();
        }
        return instance;
    }

    /**
     * showError only controls whether errors are logged as severe; errors never stop the object
     * being returned.
     */
    public Optional<PlayerSettings> getObject(FileConfiguration itemConfig, String id, boolean showError, boolean isPremiumLoading, String path) {
        List<String> errors = new ArrayList<>();
        PlayerSettings item = new PlayerSettings(id, path);

        errors.addAll(item.load(SCore.plugin, itemConfig, isPremiumLoading));

        if (showError) {
            for (String s : errors) {
                SCore.plugin.getServer().getLogger().severe(s);
            }
        }

        // item is always a newly constructed object, so the Optional returned here is always
        // present.
        return Optional.ofNullable(item);
    }
}
