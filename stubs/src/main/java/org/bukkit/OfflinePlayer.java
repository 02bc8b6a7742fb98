// Stand-in for the Paper server API (org.bukkit): a player known to the server, online or not.
package org.bukkit;

import org.bukkit.entity.Player;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    boolean isOnline();

    boolean isOp();

    Player getPlayer();
}
