// Stand-in for PacketEvents (com.github.retrooper.packetevents): the built-in "packetevents" plugin that opens a connection per joining player.
package com.github.retrooper.packetevents;

import com.github.retrooper.packetevents.manager.protocol.ProtocolManager;
import com.github.retrooper.packetevents.protocol.player.User;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A joining player gets a {@link User} (his connection, with a channel of its own) before any other
 * join listener runs, as the real library registers users while the player logs in; a quitting
 * player's user is dropped after every other quit listener.
 */
public class PacketEventsPlugin extends JavaPlugin implements Listener {

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable() {
        PacketEvents.getAPI().terminate();
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // A player joining again gets a new connection: the old one and its client-side entities go.
        ProtocolManager.USERS.values().removeIf(user -> user.getUUID().equals(player.getUniqueId()));
        User user = new User(new Object(), player.getUniqueId());
        ProtocolManager.USERS.put(user.getChannel(), user);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        ProtocolManager.USERS.values().removeIf(user -> user.getUUID().equals(uuid));
    }
}
