// Stand-in for PlaceholderAPI (me.clip.placeholderapi): an expansion answering the placeholders of one identifier.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** Whether the expansion stays registered when PlaceholderAPI reloads. */
    public boolean persist() {
        return false;
    }

    /**
     * The value of {@code %identifier_params%} for the player (null for an unknown placeholder,
     * which is then left as it is).
     */
    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    /** Registers the expansion; false when PlaceholderAPI is not enabled. */
    public boolean register() {
        PlaceholderAPIPlugin plugin = PlaceholderAPIPlugin.getInstance();
        return plugin != null && plugin.getLocalExpansionManager().register(this);
    }
}
