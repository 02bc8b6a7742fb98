// Stand-in for the maker's core library: keeps the loaded objects of one kind for a plugin.
package com.solviren.score.sobject;

import com.solviren.score.splugin.SPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public abstract class SObjectManager<T extends SObject> {

    private final SPlugin sPlugin;
    private final String objectName;
    private List<T> loadedObjects = new ArrayList<>();

    public SObjectManager(SPlugin sPlugin, String objectName) {
        this.sPlugin = sPlugin;
        this.objectName = objectName;
    }

    public SPlugin getSPlugin() {
        return sPlugin;
    }

    public String getObjectName() {
        return objectName;
    }

    /** Called when an object is added to the loaded objects. */
    public abstract void actionOnObjectWhenLoading(T object);

    /** Called when an object is loaded again (reloadObject, or an edited copy saved). */
    public abstract void actionOnObjectWhenReloading(T object);

    /** The loaded objects (the list itself, callers may change it). */
    public List<T> getLoadedObjects() {
        return loadedObjects;
    }

    public void setLoadedObjects(List<T> loadedObjects) {
        this.loadedObjects = loadedObjects;
    }

    /** Adds the object, replacing a loaded one with the same id. */
    public void addLoadedObject(T object) {
        loadedObjects.removeIf(o -> o.getId().equals(object.getId()));
        loadedObjects.add(object);
        actionOnObjectWhenLoading(object);
    }

    public Optional<T> getLoadedObjectWithID(String id) {
        for (T object : loadedObjects) {
            if (object.getId().equals(id)) return Optional.of(object);
        }
        return Optional.empty();
    }

    /** The ids of the loaded objects that start with the text (every id for an empty text). */
    public List<String> getLoadedObjectsWith(String prefix) {
        List<String> ids = new ArrayList<>();
        for (T object : loadedObjects) {
            if (prefix == null || object.getId().toLowerCase().startsWith(prefix.toLowerCase())) ids.add(object.getId());
        }
        return ids;
    }

    /** The objects a list menu shows: the loaded ones, unless the manager keeps them elsewhere. */
    public List<T> getObjects() {
        return loadedObjects;
    }

    /** Every object the manager knows. */
    public List<T> getAllObjects() {
        return new ArrayList<>(loadedObjects);
    }

    /** Forgets the loaded object with that id; false when none has it. */
    public boolean deleteObject(String id) {
        return loadedObjects.removeIf(o -> o.getId().equals(id));
    }
}
