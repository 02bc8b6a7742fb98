// Stand-in for the maker's core library: an activator option, the kind of event an activator reacts to.
package com.solviren.score.sobject.sactivator;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public interface SOption {

    /** The name written in the configuration (the enum constant's name). */
    String getName();

    /** True when the activator runs on a timer instead of an event. */
    boolean isLoopOption();

    /**
     * Resolves a configured option name among the constants of the default option's enum, then
     * among the global options. Case is ignored; an unknown name gives an empty result.
     */
    static Optional<SOption> fromName(SOption defaultOption, String name) {
        if (name == null) return Optional.empty();
        String wanted = name.trim();
        for (SOption option : candidates(defaultOption)) {
            if (option.getName().equalsIgnoreCase(wanted)) return Optional.of(option);
        }
        return Optional.empty();
    }

    /** The constants of the default option's enum, then the global options. */
    static List<SOption> candidates(SOption defaultOption) {
        List<SOption> candidates = new ArrayList<>();
        if (defaultOption != null) {
            Class<?> type = defaultOption.getClass();
            if (!type.isEnum() && type.getSuperclass() != null && type.getSuperclass().isEnum())
                type = type.getSuperclass();
            Object[] constants = type.getEnumConstants();
            if (constants != null) {
                for (Object constant : constants) {
                    if (constant instanceof SOption) candidates.add((SOption) constant);
                }
            } else candidates.add(defaultOption);
        }
        for (OptionGlobal global : OptionGlobal.values()) candidates.add(global);
        return candidates;
    }
}
