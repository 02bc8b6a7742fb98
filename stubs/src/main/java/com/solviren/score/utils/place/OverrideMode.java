// Stand-in for the maker's core library: what to do when something is placed where one already is.
package com.solviren.score.utils.place;

public enum OverrideMode {
    REMOVE_EXISTING,
    KEEP_EXISTING,
    BREAK_EXISTING
}
