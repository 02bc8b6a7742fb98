// Stand-in for the maker's core library: the list menu of objects stored in files, browsing their folders.
package com.solviren.score.sobject.menu;

import com.solviren.score.editor.SaveSessionPathManager;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.sobject.SObjectWithFileEditable;
import com.solviren.score.sobject.SObjectWithFileLoader;
import com.solviren.score.sobject.SObjectWithFileManager;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.strings.StringConverter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.bukkit.entity.Player;

/**
 * With directories shown ({@link #setDontShowDirectory(boolean) setDontShowDirectory(false)}) the
 * menu lists the sub-folders and the objects of one folder of {@code <data folder>/<folder>}, and
 * reopens where the player last was; otherwise it lists every object.
 */
public class SObjectsWithFileEditor<T extends SObjectWithFileEditable> extends SObjectsEditorAbstract<T> {

    private final SObjectWithFileManager<T> manager;
    private final SObjectWithFileLoader<T> loader;
    private final File root;
    private File current;
    private boolean dontShowDirectory = true;

    public SObjectsWithFileEditor(SPlugin sPlugin, FeatureSettingsInterface settings, String folder, SObjectWithFileManager<T> manager, SObjectWithFileLoader<T> loader) {
        super(sPlugin, settings, manager);
        this.manager = manager;
        this.loader = loader;
        this.root = new File(sPlugin.getPlugin().getDataFolder(), folder);
        this.current = root;
        initSettings();
        load();
    }

    public void setDontShowDirectory(boolean dontShowDirectory) {
        this.dontShowDirectory = dontShowDirectory;
    }

    private static Path norm(File file) {
        return file.toPath().toAbsolutePath().normalize();
    }

    @Override
    public void prepareFor(Player player) {
        current = root;
        if (dontShowDirectory) return;
        Optional<String> saved = SaveSessionPathManager.getInstance().getPlayerSessionPath(player);
        if (saved.isPresent()) {
            File folder = new File(saved.get());
            if (folder.isDirectory() && norm(folder).startsWith(norm(root))) current = folder;
        }
    }

    @Override
    protected List<T> getObjectsOfCurrentPlace(List<T> objects) {
        if (dontShowDirectory) return objects;
        List<T> inFolder = new ArrayList<>();
        Path folder = norm(current);
        for (T object : objects) {
            File parent = object.getFile().getAbsoluteFile().getParentFile();
            if (parent != null && norm(parent).equals(folder)) inFolder.add(object);
        }
        return inFolder;
    }

    @Override
    protected List<T> getDefaultObjects() {
        return manager.getDefaultObjects();
    }

    @Override
    protected List<String> getFoldersShown() {
        List<String> folders = new ArrayList<>();
        if (dontShowDirectory) return folders;
        File[] files = current.listFiles(File::isDirectory);
        if (files != null) {
            for (File file : files) folders.add(file.getName());
        }
        folders.sort(String::compareTo);
        return folders;
    }

    @Override
    protected void openFolder(Player player, String folder) {
        File next = new File(current, folder);
        if (!next.isDirectory()) return;
        current = next;
        SaveSessionPathManager.getInstance().setPlayerSessionPath(player, current.getPath());
    }

    @Override
    protected void pathClicked(Player player) {
        if (norm(current).equals(norm(root))) return;
        current = current.getParentFile();
        SaveSessionPathManager.getInstance().setPlayerSessionPath(player, current.getPath());
    }

    @Override
    protected String getPathDescription() {
        String relative = norm(root).relativize(norm(current)).toString().replace(File.separatorChar, '/');
        return "/" + root.getName() + (relative.isEmpty() ? "" : "/" + relative);
    }

    /** A new empty file named after the first free id ({@code <object name>_<n>}) in the current folder, loaded. */
    @Override
    protected Optional<T> createNewObject(Player player) {
        String base = getSPlugin().getObjectName().toLowerCase(Locale.ROOT).replace(' ', '_');
        List<String> taken = loader.getAllObjects();
        int n = 1;
        while (taken.contains(base + "_" + n) || manager.getLoadedObjectWithID(base + "_" + n).isPresent()) n++;
        String id = base + "_" + n;
        File folder = dontShowDirectory ? root : current;
        File file = new File(folder, id + ".yml");
        try {
            folder.mkdirs();
            if (!file.createNewFile()) throw new IOException("the file already exists");
        } catch (IOException e) {
            player.sendMessage(StringConverter.coloredString(getSPlugin().getNameDesign() + " &cCannot create " + file.getPath() + ": " + e.getMessage()));
            return Optional.empty();
        }
        Optional<T> created = loader.loadObjectByFile(file.getPath(), true);
        if (created.isPresent()) {
            player.sendMessage(StringConverter.coloredString(getSPlugin().getNameDesign() + " &7New " + getSPlugin().getObjectName() + " &e" + id + " &7created"));
        } else {
            file.delete();
            player.sendMessage(StringConverter.coloredString(getSPlugin().getNameDesign() + " &cThe new " + getSPlugin().getObjectName() + " could not be loaded (limit reached?)"));
        }
        return created;
    }

    @Override
    protected boolean deleteObject(T object) {
        return manager.deleteObject(object.getId());
    }
}
