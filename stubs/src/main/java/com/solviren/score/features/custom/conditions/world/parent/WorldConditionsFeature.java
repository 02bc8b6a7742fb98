// Stand-in for the maker's core library: conditions on a world (its name), checked before an activator acts.
package com.solviren.score.features.custom.conditions.world.parent;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.features.custom.conditions.ConditionsFeature;
import com.solviren.score.utils.messages.SendMessage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class WorldConditionsFeature extends ConditionsFeature<WorldConditionsFeature> {

    private static final Map<String, Kind> KNOWN = new LinkedHashMap<>();

    static {
        KNOWN.put("ifWorldName", Kind.TEXT_LIST);
        KNOWN.put("ifNotWorldName", Kind.TEXT_LIST);
    }

    public WorldConditionsFeature(FeatureParentInterface parent, FeatureSettingsInterface featureSettings) {
        super(parent, featureSettings);
        reset();
    }

    @Override
    protected Map<String, Kind> getKnownConditions() {
        return KNOWN;
    }

    @Override
    protected WorldConditionsFeature newInstance(FeatureParentInterface newParent) {
        return new WorldConditionsFeature(newParent, getFeatureSettings());
    }

    /** Checks every condition set on the world; the first that fails sends its message to the event's player and gives false. */
    public boolean verifConditions(World world, Optional<Player> playerOpt, SendMessage sm, Event event) {
        if (world == null) return true;
        for (String condition : conditionNames()) {
            boolean ok;
            switch (condition) {
                case "ifWorldName":
                    ok = listsWorld(condition, world);
                    break;
                case "ifNotWorldName":
                    ok = !listsWorld(condition, world);
                    break;
                default: ok = true;
            }
            if (!ok) return fail(condition, playerOpt, null, sm);
        }
        return true;
    }
}
