// Stand-in for the maker's core library: what the library knows of a furniture item (the definition it was built from).
package com.solviren.score.api.myfurniture.config;

public interface FurnitureObjectInterface {

    FurnitureInterface getFurnitureConfig();
}
