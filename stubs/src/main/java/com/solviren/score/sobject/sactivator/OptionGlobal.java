// Stand-in for the maker's core library: the options shared by every plugin's activators.
package com.solviren.score.sobject.sactivator;

public enum OptionGlobal implements SOption {
    /** Runs the activators named in the event's whitelist, on demand (e.g. from a command). */
    CUSTOM_TRIGGER;

    @Override
    public String getName() {
        return name();
    }

    @Override
    public boolean isLoopOption() {
        return false;
    }
}
