package com.solviren.myfurniture.furniture.activators;

import com.solviren.score.sobject.sactivator.SOption;
import com.solviren.score.utils.obfuscation.KeepMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import lombok.Getter;

/**
 * The events a furniture activator can listen to. Each option says what its event carries (a
 * player, a targeted furniture entity, a damage cause, a command, an owner), and the option sets
 * that ActivatorMFFeature asks for are built from those flags.
 */
public enum Option implements SOption {

    // All of them are triggered by a player acting on a placed furniture, so every one has a
    // player and the furniture's owner.
    // player, targetEntity, damageCause, command, owner, loop
    PLAYER_ALL_CLICK_ON(true, true, false, false, true, false),
    PLAYER_RIGHT_CLICK_ON(true, true, false, false, true, false),
    PLAYER_SCROLL_UP_BY_TARGETING(true, true, false, false, true, false),
    PLAYER_SCROLL_DOWN_BY_TARGETING(true, true, false, false, true, false),
    // The break is a left click on the targeted furniture (or a break without a player, whose
    // player is then empty).
    PLAYER_BREAK(true, true, false, false, true, false),
    // The placement targets a block face, not a furniture entity.
    PLAYER_PLACE(true, false, false, false, true, false);

    @Getter
    private final boolean withPlayer;
    @Getter
    private final boolean withTargetEntity;
    @Getter
    private final boolean withDamageCause;
    @Getter
    private final boolean withCommand;
    @Getter
    private final boolean withOwner;
    /**
     * Has no Lombok getter; it is read through isLoopOption. Every constant above passes false.
     */
    private final boolean loop;

    Option(boolean withPlayer, boolean withTargetEntity, boolean withDamageCause, boolean withCommand, boolean withOwner, boolean loop) {
        this.withPlayer = withPlayer;
        this.withTargetEntity = withTargetEntity;
        this.withDamageCause = withDamageCause;
        this.withCommand = withCommand;
        this.withOwner = withOwner;
        this.loop = loop;
    }

    @Override
    @KeepMethod
    public String getName() {
        // Returns the constant's name, so renaming a constant changes the name this option
        // reports.
        return name();
    }

    @Override
    @KeepMethod
    public boolean isLoopOption() {
        return loop;
    }

    /**
     * Scans values() on every call and keeps declaration order. Each call builds a new list.
     */
    private static List<SOption> select(Predicate<Option> predicate) {
        List<SOption> options = new ArrayList<>();
        for (Option option : values()) {
            if (predicate.test(option)) options.add(option);
        }
        // Read-only, so a caller that adds or removes options gets UnsupportedOperationException.
        return Collections.unmodifiableList(options);
    }

    /**
     * Options whose event has a player: player commands, conditions and cooldowns apply.
     */
    public static List<SOption> getOptWithPlayer() {
        return select(Option::isWithPlayer);
    }

    /**
     * Options whose event targets the furniture's entity: display conditions apply.
     */
    public static List<SOption> getOptWithTargetEntity() {
        return select(Option::isWithTargetEntity);
    }

    /**
     * Options whose event has a damage cause: the detailed damage causes apply.
     */
    public static List<SOption> getOptWithDamageCause() {
        // No constant above sets withDamageCause, so this list is currently empty. The same holds
        // for the command list and the without-owner list.
        return select(Option::isWithDamageCause);
    }

    /**
     * Options whose event carries a command: the detailed commands apply.
     */
    public static List<SOption> getOptWithCommand() {
        return select(Option::isWithCommand);
    }

    /**
     * Options whose event has no owner: owner commands and conditions do not apply.
     */
    public static List<SOption> getOptionWithoutOwner() {
        return select(option -> !option.isWithOwner());
    }
}
