// Stand-in for the maker's core library: conditions on a player (sneaking, permission, world, op), checked before an activator acts.
package com.solviren.score.features.custom.conditions.player.parent;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.features.custom.conditions.ConditionsFeature;
import com.solviren.score.utils.messages.SendMessage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerConditionsFeature extends ConditionsFeature<PlayerConditionsFeature> {

    private static final Map<String, Kind> KNOWN = new LinkedHashMap<>();

    static {
        KNOWN.put("ifSneaking", Kind.BOOLEAN);
        KNOWN.put("ifNotSneaking", Kind.BOOLEAN);
        KNOWN.put("ifOp", Kind.BOOLEAN);
        KNOWN.put("ifNotOp", Kind.BOOLEAN);
        KNOWN.put("ifHasPermission", Kind.TEXT_LIST);
        KNOWN.put("ifNotHasPermission", Kind.TEXT_LIST);
        KNOWN.put("ifInWorld", Kind.TEXT_LIST);
        KNOWN.put("ifNotInWorld", Kind.TEXT_LIST);
    }

    public PlayerConditionsFeature(FeatureParentInterface parent, FeatureSettingsInterface featureSettings) {
        super(parent, featureSettings);
        reset();
    }

    @Override
    protected Map<String, Kind> getKnownConditions() {
        return KNOWN;
    }

    @Override
    protected PlayerConditionsFeature newInstance(FeatureParentInterface newParent) {
        return new PlayerConditionsFeature(newParent, getFeatureSettings());
    }

    /**
     * Checks every condition set on the player, in file order; the first that fails sends its
     * message (to the event's player, else to the checked one) and gives false.
     */
    public boolean verifConditions(Player player, Optional<Player> playerOpt, SendMessage sm, Event event) {
        if (player == null) return true;
        for (String condition : conditionNames()) {
            boolean ok;
            switch (condition) {
                case "ifSneaking": ok = !isEnabled(condition) || player.isSneaking(); break;
                case "ifNotSneaking": ok = !isEnabled(condition) || !player.isSneaking(); break;
                case "ifOp": ok = !isEnabled(condition) || player.isOp(); break;
                case "ifNotOp": ok = !isEnabled(condition) || !player.isOp(); break;
                case "ifHasPermission":
                    ok = texts(condition).stream().allMatch(player::hasPermission);
                    break;
                case "ifNotHasPermission":
                    ok = texts(condition).stream().noneMatch(player::hasPermission);
                    break;
                case "ifInWorld":
                    ok = listsWorld(condition, player.getWorld());
                    break;
                case "ifNotInWorld":
                    ok = !listsWorld(condition, player.getWorld());
                    break;
                default: ok = true;
            }
            if (!ok) return fail(condition, playerOpt, player, sm);
        }
        return true;
    }
}
