package com.solviren.myfurniture.listeners.optimize;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.furniture.activators.Option;
import com.solviren.score.sobject.sactivator.SOption;
import com.solviren.score.utils.logging.Utils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Records which activator options the loaded furniture use, so that it is known which events
 * have work to do ({@code /mf checkevents} prints them).
 */
public class OptimizedEventsHandler {

    /**
     * Created on the first getInstance call. The public constructor still allows separate
     * instances, and each records its own options.
     */
    private static OptimizedEventsHandler instance;

    private final Set<SOption> usedOptions;

    public OptimizedEventsHandler() {
        // LinkedHashSet records each option once, however often it is read. It keeps
        // first-recorded order, which is the order library options are printed in.
        this.usedOptions = new LinkedHashSet<>();
    }

    public static OptimizedEventsHandler getInstance() {
        if (instance == null) {
            instance = new OptimizedEventsHandler();
        }
        return instance;
    }

    /**
     * Records that an activator uses this option.
     */
    public void read(SOption option) {
        // A null option is ignored, so an activator without one records nothing.
        if (option != null) usedOptions.add(option);
    }

    /**
     * Forgets the recorded options; the furniture definitions loaded next record theirs again
     * (FurnitureManager reads the options of each furniture it loads).
     */
    public void reload() {
        usedOptions.clear();
    }

    /**
     * Prints, in the console, each option with whether an activator uses it.
     */
    public void displayOptimisation() {
        Utils.sendConsoleMsg(MyFurniture.NAME_COLOR + " &7Events used by the activators of the loaded furniture:");
        for (Option option : Option.values()) {
            if (usedOptions.contains(option)) Utils.sendConsoleMsg("&a  - " + option.getName() + " &7(in use)");
            else Utils.sendConsoleMsg("&c  - " + option.getName() + " &7(not used)");
        }
        // Options of the library (for example the custom trigger) appear when they are in use.
        for (SOption option : usedOptions) {
            // Values of Option were already listed by the loop above, so only the other SOption
            // types are printed here.
            if (!(option instanceof Option)) Utils.sendConsoleMsg("&a  - " + option.getName() + " &7(in use)");
        }
    }
}
