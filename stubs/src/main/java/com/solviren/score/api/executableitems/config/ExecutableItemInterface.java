// Stand-in for the maker's core library: an executable item (an item definition with usage, variables and activators).
package com.solviren.score.api.executableitems.config;

import com.solviren.score.features.custom.activators.group.ActivatorsFeature;
import com.solviren.score.features.custom.variables.base.group.VariablesGroupFeature;
import com.solviren.score.sobject.SObjectBuildable;

public interface ExecutableItemInterface extends SObjectBuildable {

    /** The usage the built items start with (-1: unlimited). */
    void setUsage(int usage);

    VariablesGroupFeature getVariables();

    ActivatorsFeature getActivators();
}
