// Stand-in for WorldEdit (com.sk89q.worldedit): the built-in "WorldEdit" plugin, keeping a session (selection) per player.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.SelectionCommands;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldEditPlugin extends JavaPlugin {

    private final Map<UUID, LocalSession> sessions = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {
        SelectionCommands selectionCommands = new SelectionCommands(this);
        getCommand("pos1").setExecutor(selectionCommands);
        getCommand("pos2").setExecutor(selectionCommands);
    }

    /** The player's session, created on first use and kept while the plugin runs. */
    public LocalSession getSession(Player player) {
        return sessions.computeIfAbsent(player.getUniqueId(), uuid -> new LocalSession());
    }
}
