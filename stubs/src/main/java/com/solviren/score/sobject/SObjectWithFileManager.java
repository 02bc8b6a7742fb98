// Stand-in for the maker's core library: keeps the objects of one kind that are stored in files (loaded ones and the plugin's default ones).
package com.solviren.score.sobject;

import com.solviren.score.splugin.SPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public abstract class SObjectWithFileManager<T extends SObjectWithFileEditable> extends SObjectManager<T> {

    private List<T> defaultObjects = new ArrayList<>();

    public SObjectWithFileManager(SPlugin sPlugin, String objectName) {
        super(sPlugin, objectName);
    }

    /** Loads the object with that id from its file. */
    public abstract Optional<T> methodObjectLoading(String id);

    public List<T> getDefaultObjects() {
        return defaultObjects;
    }

    public void setDefaultObjects(List<T> defaultObjects) {
        this.defaultObjects = defaultObjects;
    }

    /** The loaded objects, then the default objects whose id no loaded object has. */
    @Override
    public List<T> getAllObjects() {
        List<T> all = new ArrayList<>(getLoadedObjects());
        for (T object : defaultObjects) {
            if (getLoadedObjectWithID(object.getId()).isEmpty()) all.add(object);
        }
        return all;
    }

    /** Reads the object's file again; the old object is replaced (or dropped when the file no longer loads). */
    public void reloadObject(String id) {
        Optional<T> reloaded = methodObjectLoading(id);
        getLoadedObjects().removeIf(o -> o.getId().equals(id));
        if (reloaded.isPresent()) {
            getLoadedObjects().add(reloaded.get());
            actionOnObjectWhenReloading(reloaded.get());
        }
    }

    /** Forgets the loaded object and deletes its file. */
    @Override
    public boolean deleteObject(String id) {
        Optional<T> object = getLoadedObjectWithID(id);
        if (object.isEmpty()) return false;
        getLoadedObjects().remove(object.get());
        return object.get().deleteFile();
    }
}
