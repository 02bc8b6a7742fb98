// Stand-in for the maker's core library: the folder each player last browsed in an object list menu, so it reopens there.
package com.solviren.score.editor;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.entity.Player;

public class SaveSessionPathManager {

    private static SaveSessionPathManager instance;

    private final Map<UUID, String> paths = new HashMap<>();

    public static SaveSessionPathManager getInstance() {
        if (instance == null) instance = new SaveSessionPathManager();
        return instance;
    }

    public void setPlayerSessionPath(Player player, String path) {
        paths.put(player.getUniqueId(), path);
    }

    public Optional<String> getPlayerSessionPath(Player player) {
        return Optional.ofNullable(paths.get(player.getUniqueId()));
    }

    public void clearPlayerSessionPath(Player player) {
        paths.remove(player.getUniqueId());
    }
}
