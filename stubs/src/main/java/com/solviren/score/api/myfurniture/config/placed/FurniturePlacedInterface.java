// Stand-in for the maker's core library: what the library knows of a placed furniture (its definition, and the item it turns back into).
package com.solviren.score.api.myfurniture.config.placed;

import com.solviren.score.api.myfurniture.config.FurnitureInterface;
import com.solviren.score.api.myfurniture.config.FurnitureObjectInterface;

public interface FurniturePlacedInterface {

    FurnitureInterface getFurniture();

    FurnitureObjectInterface toObject();
}
