// Stand-in for the maker's core library: what the library knows of a furniture definition (buildable, with variables).
package com.solviren.score.api.myfurniture.config;

import com.solviren.score.features.custom.variables.base.group.VariablesGroupFeature;
import com.solviren.score.sobject.SObjectBuildable;

public interface FurnitureInterface extends SObjectBuildable {

    /** The definitions of the variables its items and placed copies carry. */
    VariablesGroupFeature getVariables();
}
