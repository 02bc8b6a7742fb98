package com.solviren.myfurniture.playersettings;

import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlacedManager;
import com.solviren.score.SCore;
import com.solviren.score.sobject.SObjectWithFileManager;
import com.solviren.score.utils.obfuscation.KeepMethod;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Holds the loaded render settings of the players, one PlayerSettings per player, whose id is the
 * player's uuid.
 */
public class PlayerSettingsManager extends SObjectWithFileManager<PlayerSettings> {

    /**
     * Created on the first call to getInstance; later calls return the same object.
     */
    private static PlayerSettingsManager instance;

    public PlayerSettingsManager() {
        // The settings files belong to the library's data folder, as the loader's.
        super(SCore.plugin, "PlayerSettings");
    }

    public static PlayerSettingsManager getInstance() {
        if (instance == null) {
            instance = new PlayerSettingsManager();
        }
        return instance;
    }

    @KeepMethod
    @Override
    public void actionOnObjectWhenLoading(PlayerSettings playerSettings) {
        // Loading and reloading take the same path, so both reset the bounding boxes already sent
        // to the player.
        applySettings(playerSettings);
    }

    @KeepMethod
    @Override
    public void actionOnObjectWhenReloading(PlayerSettings playerSettings) {
        applySettings(playerSettings);
    }

    @KeepMethod
    @Override
    public Optional<PlayerSettings> methodObjectLoading(String id) {
        return PlayerSettingsLoader.getInstance().getObjectById(id, false);
    }

    /**
     * The bounding boxes sent to the player under the previous settings are removed; the render
     * loop sends them again within the new distance. Visibility follows on its next pass.
     */
    private void applySettings(PlayerSettings playerSettings) {
        Player player;
        try {
            // Settings whose id is not a valid UUID are ignored. Bukkit.getPlayer returns null for
            // a player who is not online, and then nothing is removed.
            player = Bukkit.getPlayer(UUID.fromString(playerSettings.getId()));
        } catch (IllegalArgumentException notAnUUID) {
            return;
        }
        if (player != null && player.isOnline()) {
            FurniturePlacedManager.getInstance().removeAllBoundingBoxes(player);
        }
    }
}
