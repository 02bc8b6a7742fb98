// Stand-in for the maker's core library: conditions on an entity (its world, glowing, a scoreboard tag), checked before an activator acts.
package com.solviren.score.features.custom.conditions.entity.parent;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.features.custom.conditions.ConditionsFeature;
import com.solviren.score.utils.messages.SendMessage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class EntityConditionsFeature extends ConditionsFeature<EntityConditionsFeature> {

    private static final Map<String, Kind> KNOWN = new LinkedHashMap<>();

    static {
        KNOWN.put("ifGlowing", Kind.BOOLEAN);
        KNOWN.put("ifNotGlowing", Kind.BOOLEAN);
        KNOWN.put("ifInWorld", Kind.TEXT_LIST);
        KNOWN.put("ifNotInWorld", Kind.TEXT_LIST);
    }

    public EntityConditionsFeature(FeatureParentInterface parent, FeatureSettingsInterface featureSettings) {
        super(parent, featureSettings);
        reset();
    }

    @Override
    protected Map<String, Kind> getKnownConditions() {
        return KNOWN;
    }

    @Override
    protected EntityConditionsFeature newInstance(FeatureParentInterface newParent) {
        return new EntityConditionsFeature(newParent, getFeatureSettings());
    }

    /** Checks every condition set on the entity; the first that fails sends its message to the event's player and gives false. */
    public boolean verifConditions(Entity entity, Optional<Player> playerOpt, SendMessage sm, Event event) {
        if (entity == null) return true;
        for (String condition : conditionNames()) {
            boolean ok;
            switch (condition) {
                case "ifGlowing": ok = !isEnabled(condition) || entity.isGlowing(); break;
                case "ifNotGlowing": ok = !isEnabled(condition) || !entity.isGlowing(); break;
                case "ifInWorld":
                    ok = listsWorld(condition, entity.getWorld());
                    break;
                case "ifNotInWorld":
                    ok = !listsWorld(condition, entity.getWorld());
                    break;
                default: ok = true;
            }
            if (!ok) return fail(condition, playerOpt, null, sm);
        }
        return true;
    }
}
