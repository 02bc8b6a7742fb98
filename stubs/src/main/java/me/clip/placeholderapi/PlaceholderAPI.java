// Stand-in for PlaceholderAPI (me.clip.placeholderapi): replacing the placeholders of a text.
package me.clip.placeholderapi;

import java.util.Optional;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

public final class PlaceholderAPI {

    private PlaceholderAPI() {
    }

    /**
     * Replaces each {@code %identifier_params%} by the value the expansion registered under the
     * identifier gives for the player. A placeholder with no such expansion, or for which the
     * expansion answers null, is left as it is; so is the whole text when PlaceholderAPI is not
     * enabled. A lone {@code %} stays too.
     */
    public static String setPlaceholders(OfflinePlayer player, String text) {
        PlaceholderAPIPlugin plugin = PlaceholderAPIPlugin.getInstance();
        if (text == null || plugin == null || text.indexOf('%') < 0) return text;

        StringBuilder result = new StringBuilder(text.length());
        int start = text.indexOf('%');
        result.append(text, 0, Math.max(start, 0));
        while (start >= 0) {
            int end = text.indexOf('%', start + 1);
            if (end < 0) {
                result.append(text, start, text.length());
                break;
            }
            String content = text.substring(start + 1, end);
            String value = null;
            int underscore = content.indexOf('_');
            if (underscore > 0) {
                Optional<PlaceholderExpansion> expansion = plugin.getLocalExpansionManager()
                        .findExpansionByIdentifier(content.substring(0, underscore));
                if (expansion.isPresent()) {
                    value = expansion.get().onRequest(player, content.substring(underscore + 1));
                }
            }
            if (value != null) {
                result.append(value);
                start = text.indexOf('%', end + 1);
                result.append(text, end + 1, start < 0 ? text.length() : start);
            } else {
                // Not a placeholder: keep its text; its closing % may open the next one.
                result.append('%').append(content);
                start = end;
            }
        }
        return result.toString();
    }
}
