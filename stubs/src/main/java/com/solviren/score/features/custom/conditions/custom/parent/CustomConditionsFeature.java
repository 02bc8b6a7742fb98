// Stand-in for the maker's core library: the conditions of the plugin itself (a player must be there, the plugin's own permission).
package com.solviren.score.features.custom.conditions.custom.parent;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.features.custom.conditions.ConditionsFeature;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.messages.SendMessage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class CustomConditionsFeature extends ConditionsFeature<CustomConditionsFeature> {

    private static final Map<String, Kind> KNOWN = new LinkedHashMap<>();

    static {
        /* true: fails when no player is known */
        KNOWN.put("ifPlayerExists", Kind.BOOLEAN);
        /* permission names given without the plugin's prefix: "use" means "<plugin short name>.use" */
        KNOWN.put("ifHasPluginPermission", Kind.TEXT_LIST);
    }

    private final SPlugin sPlugin;

    public CustomConditionsFeature(FeatureParentInterface parent, FeatureSettingsInterface featureSettings, SPlugin sPlugin) {
        super(parent, featureSettings);
        this.sPlugin = sPlugin;
        reset();
    }

    @Override
    protected Map<String, Kind> getKnownConditions() {
        return KNOWN;
    }

    @Override
    protected CustomConditionsFeature newInstance(FeatureParentInterface newParent) {
        return new CustomConditionsFeature(newParent, getFeatureSettings(), sPlugin);
    }

    /** Checks every condition set; the player may be null (no player known). */
    public boolean verifConditions(Player player, Optional<Player> playerOpt, SendMessage sm, Event event) {
        for (String condition : conditionNames()) {
            boolean ok;
            switch (condition) {
                case "ifPlayerExists":
                    ok = !isEnabled(condition) || player != null;
                    break;
                case "ifHasPluginPermission":
                    String prefix = sPlugin == null ? "" : sPlugin.getShortName().toLowerCase() + ".";
                    ok = player == null || texts(condition).stream().allMatch(p -> player.hasPermission(prefix + p));
                    break;
                default: ok = true;
            }
            if (!ok) return fail(condition, playerOpt, player, sm);
        }
        return true;
    }
}
