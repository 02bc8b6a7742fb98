// Stand-in for the maker's core library: what an activator is told about the event that runs it.
package com.solviren.score.sobject.sactivator;

import com.solviren.score.features.custom.activators.activator.SActivator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.Vector;

@Getter
@Setter
public class EventInfo {

    /** The event that started the run (null for a run from a command). */
    private Event eventSource;
    private Optional<Player> player = Optional.empty();
    private SOption option;
    /** For a custom trigger: only the activators with these ids run. */
    private List<String> whitelistActivatorsId = new ArrayList<>();
    /** Extra placeholders given by the caller (e.g. %arg0%). */
    private Map<String, String> placeholders = new HashMap<>();
    private Optional<String> command = Optional.empty();
    private Optional<String> blockface = Optional.empty();
    private Optional<Projectile> projectile = Optional.empty();
    private Optional<Vector> velocity = Optional.empty();
    private Optional<EntityDamageEvent.DamageCause> damageCause = Optional.empty();
    /** Runs every check and cancels the event when they pass, without doing the actions. */
    private boolean mustDoNothing;
    private boolean fromCustomBreakCommand;

    public EventInfo(Event eventSource) {
        this.eventSource = eventSource;
        if (eventSource instanceof PlayerInteractEvent) {
            PlayerInteractEvent e = (PlayerInteractEvent) eventSource;
            if (e.getClickedBlock() != null && e.getBlockFace() != null)
                blockface = Optional.of(e.getBlockFace().name());
        }
        if (eventSource instanceof EntityDamageEvent) {
            damageCause = Optional.ofNullable(((EntityDamageEvent) eventSource).getCause());
        }
    }

    /** The loaded activators whose id is in the whitelist, in whitelist order. */
    public List<SActivator> getWhitelistActivators() {
        List<SActivator> result = new ArrayList<>();
        for (String id : whitelistActivatorsId) {
            for (SActivator activator : SActivator.getLoadedActivators()) {
                if (activator.getId().equalsIgnoreCase(id) && !result.contains(activator)) result.add(activator);
            }
        }
        return result;
    }
}
