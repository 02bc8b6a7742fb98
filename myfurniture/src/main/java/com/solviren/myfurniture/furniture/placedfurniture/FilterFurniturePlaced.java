package com.solviren.myfurniture.furniture.placedfurniture;

import com.solviren.score.utils.numbers.NTools;

import java.util.UUID;
import java.util.function.Predicate;

/**
 * The filters of the placed furniture list ({@code /mf show-placed filter:<TYPE>:<value>}).
 */
public enum FilterFurniturePlaced {

    // The furniture id, ignoring case
    ID,
    // The owner's name or uuid, ignoring case
    OWNER,
    // The world's name, ignoring case
    WORLD,
    // The usage, as a number
    USAGE;

    /**
     * value is the receiver of equalsIgnoreCase in the ID and OWNER branches, so it must not be
     * null.
     */
    public Predicate<FurniturePlaced> getPredicate(String value) {
        switch (this) {
            case OWNER:
                return fp -> {
                    UUID owner = fp.getInternalData().getOwnerUUID();
                    if (owner == null) return false;
                    return owner.toString().equalsIgnoreCase(value) || value.equalsIgnoreCase(SortFurniturePlaced.getOwnerName(fp));
                };
            case WORLD:
                return fp -> fp.getLocation().getWorld().getName().equalsIgnoreCase(value);
            case USAGE:
                // A value that is not a number matches nothing.
                if (!NTools.isNumber(value)) return fp -> false;
                // Usage is compared exactly after widening to double. "2" and "2.0" both match a
                // usage of 2, while "2.5" matches nothing.
                double usage = Double.parseDouble(value);
                return fp -> fp.getUsage() == usage;
            case ID:
            default:
                return fp -> value.equalsIgnoreCase(fp.getFurnitureID());
        }
    }
}
