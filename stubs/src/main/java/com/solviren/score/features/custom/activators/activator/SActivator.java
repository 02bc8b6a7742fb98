// Stand-in for the maker's core library: an activator, a feature stored under its id that runs actions when its option's event happens.
package com.solviren.score.features.custom.activators.activator;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.features.FeatureWithHisOwnEditor;
import com.solviren.score.sobject.sactivator.EventInfo;
import com.solviren.score.sobject.sactivator.SOption;
import com.solviren.score.splugin.SPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * @param <T> the concrete activator type (value and clone type)
 * @param <E> its editor menu type
 * @param <M> its editor manager type
 */
public abstract class SActivator<T, E, M> extends FeatureWithHisOwnEditor<T, T, E, M> {

    /** The activators loaded from files, so that a custom trigger can name them by id. */
    private static final Set<SActivator> LOADED = Collections.newSetFromMap(new WeakHashMap<>());

    private final SPlugin sPlugin;
    private final String id;
    private char editorGuiTextureChar;

    public SActivator(SPlugin sPlugin, FeatureParentInterface parent, String id) {
        super(parent, FeatureSettingsSCore.activator);
        this.sPlugin = sPlugin;
        this.id = id;
    }

    public SPlugin getSPlugin() {
        return sPlugin;
    }

    public String getId() {
        return id;
    }

    /** An activator is stored under its id. */
    @Override
    public String getName() {
        return id;
    }

    public char getEditorGuiTextureChar() {
        return editorGuiTextureChar;
    }

    public void setEditorGuiTextureChar(char editorGuiTextureChar) {
        this.editorGuiTextureChar = editorGuiTextureChar;
    }

    /** The event kind this activator reacts to. */
    public abstract SOption getOption();

    /** Runs the activator for the object (e.g. a placed furniture) with the event's information. */
    public abstract void run(Object sObject, EventInfo eventInfo);

    /** A new, empty activator of the same kind, used to load each entry of an activators section. */
    public abstract SActivator getBuilderInstance(FeatureParentInterface parent, String id);

    /**
     * Records an activator loaded from a file. An activator loaded before for the same object and
     * id (an earlier load of the same file) is forgotten.
     */
    public static synchronized void registerLoadedActivator(SActivator activator) {
        String info = parentInfoOf(activator);
        LOADED.removeIf(a -> a.getId().equalsIgnoreCase(activator.getId()) && parentInfoOf(a).equals(info));
        LOADED.add(activator);
    }

    public static synchronized List<SActivator> getLoadedActivators() {
        return new ArrayList<>(LOADED);
    }

    private static String parentInfoOf(SActivator activator) {
        try {
            return activator.getParent() == null ? "" : String.valueOf(activator.getParent().getParentInfo());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
