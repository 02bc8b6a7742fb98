// Stand-in for the maker's core library: where a broken object's item goes.
package com.solviren.score.utils;

public enum DropType {
    IN_THE_INVENTORY,
    ON_THE_GROUND
}
