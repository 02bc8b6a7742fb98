// Stand-in for the maker's core library: the context a run of commands gets (who launched it, who receives it, placeholders).
package com.solviren.score.commands.runnable;

import com.solviren.score.utils.placeholders.StringPlaceholder;

import java.util.Optional;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.block.Block;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

@Getter
@Setter
public class ActionInfo implements Cloneable {

    /** The display name of the object whose activator runs. */
    private String name;
    private StringPlaceholder sp;
    private int slot;
    private boolean eventFromCustomBreakCommand;
    private boolean silenceOutput;
    private UUID launcherUUID;
    private UUID receiverUUID;
    private UUID entityUUID;
    private Optional<Vector> velocity = Optional.empty();
    private Block block;
    private boolean noPlayerTriggeredTheAction;
    /** The damage of the event that ran the activator, when it is a damage event. */
    private Optional<Double> damage = Optional.empty();

    public ActionInfo(String name, StringPlaceholder sp) {
        this.name = name;
        this.sp = sp;
    }

    /** Records the damage and its cause when the event is a damage event (%damage%, %damage_cause%). */
    public void initActionRelatedToDamageEvent(Event event) {
        if (!(event instanceof EntityDamageEvent)) return;
        EntityDamageEvent e = (EntityDamageEvent) event;
        damage = Optional.of(e.getDamage());
        if (sp != null) {
            sp.getExtraPlaceholders().put("%damage%", String.valueOf(e.getDamage()));
            if (e.getCause() != null) sp.getExtraPlaceholders().put("%damage_cause%", e.getCause().name());
        }
    }

    @Override
    public ActionInfo clone() {
        try {
            return (ActionInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
