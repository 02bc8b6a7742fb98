// Stand-in for the Paper server API (org.bukkit): the player entity.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;

import java.util.UUID;

public interface Player extends HumanEntity, OfflinePlayer {
    @Override
    String getName();

    @Override
    UUID getUniqueId();

    boolean isSneaking();

    void setSneaking(boolean sneak);

    boolean performCommand(String command);

    void hideEntity(Plugin plugin, Entity entity);

    void showEntity(Plugin plugin, Entity entity);

    boolean canSee(Entity entity);

    void addResourcePack(UUID id, String url, byte[] hash, String prompt, boolean force);

    int getLevel();

    void setLevel(int level);
}
