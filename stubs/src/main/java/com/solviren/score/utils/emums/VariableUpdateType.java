// Stand-in for the maker's core library: how a variable is updated (set to a value, or modified by it).
package com.solviren.score.utils.emums;

public enum VariableUpdateType {
    SET,
    MODIFICATION
}
