// Stand-in for the maker's core library: an activator that can run on a timer (its loop settings).
package com.solviren.score.features.custom.activators.activator;

import com.solviren.score.features.custom.loop.LoopFeatures;

public interface SActivatorWithLoopFeature {

    /** The timer settings (delay, ticks or seconds) used when the option is a loop option. */
    LoopFeatures getLoopFeatures();

    /** What runs at each turn of the timer (null: nothing). */
    Runnable getRunnableForAll();
}
