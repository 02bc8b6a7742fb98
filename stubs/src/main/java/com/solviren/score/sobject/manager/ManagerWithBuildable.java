// Stand-in for the maker's core library: a manager of objects that build items, able to tell which object an item is.
package com.solviren.score.sobject.manager;

import com.solviren.score.sobject.SObject;

import java.util.List;
import java.util.Optional;

import org.bukkit.inventory.ItemStack;

public interface ManagerWithBuildable<T> {

    /** The object the item was built by. */
    Optional<SObject> getObject(ItemStack itemStack);

    List<T> getLoadedObjects();

    List<T> getDefaultObjects();

    List<T> getAllObjects();

    Optional<T> getLoadedObjectWithID(String id);

    List<String> getLoadedObjectsWith(String prefix);

    void reloadObject(String id);

    boolean deleteObject(String id);
}
