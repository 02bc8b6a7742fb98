/*
 * On each join, loads the player's settings and hides stored entities from that player, then sends
 * the resource pack when a URL is configured.
 */
package com.solviren.myfurniture.listeners;

import com.solviren.myfurniture.configs.GeneralConfig;
import com.solviren.myfurniture.furniture.placedfurniture.storage.StorageEntityManager;
import com.solviren.myfurniture.playersettings.PlayerSettingsLoader;

import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener implements Listener {

    /**
     * A fixed id, so every join sends the pack under the same id.
     */
    private final UUID uuid = UUID.fromString("413f5ae3-c9a3-451e-a795-8482c6960ee4");

    @EventHandler
    public void onPlayerJoinEvent(PlayerJoinEvent event) {
        PlayerSettingsLoader.getInstance().loadPlayerSettingsOf(event.getPlayer());
        StorageEntityManager.getInstance().hideAllEntitiesForPlayer(event.getPlayer());
        String url = GeneralConfig.getInstance().getTexturesPackUrl();
        // An empty URL means no pack is configured, so nothing is sent and the settings and hiding
        // steps above still take effect.
        if(url.isEmpty()) return;

        // Send the configured resource pack, marked as required
        event.getPlayer().addResourcePack(uuid, url, null, "", true);
    }
}
