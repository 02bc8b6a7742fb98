// Stand-in for the maker's core library: loads a plugin's objects from the YAML files of its folder tree, one object per file named by the file.
package com.solviren.score.sobject;

import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.logging.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The objects live under {@code <data folder of the plugin>/<folder>/}, where folder is the last
 * part of the jar path of the default objects (".../configs/furniture/" gives "furniture"); any
 * sub-folder depth. In the free edition ({@code isLotOfWork()}) at most
 * {@code getMaxSObjectsLimit()} objects load; the loader's own maximum applies in any edition.
 */
public abstract class SObjectWithFileLoader<T extends SObjectWithFileEditable> {

    private final SPlugin sPlugin;
    private final String defaultObjectsPath;
    private final SObjectWithFileManager<T> manager;
    private final int maxObjects;
    private int cpt;
    private boolean limitReported;

    public SObjectWithFileLoader(SPlugin sPlugin, String defaultObjectsPath, SObjectWithFileManager<T> manager, int maxObjects) {
        this.sPlugin = sPlugin;
        this.defaultObjectsPath = defaultObjectsPath.endsWith("/") ? defaultObjectsPath : defaultObjectsPath + "/";
        this.manager = manager;
        this.maxObjects = maxObjects;
    }

    /** Loads every object (the plugin's own loading steps). */
    public abstract void load();

    /** Brings the file of an older version to the current keys, before it is read. */
    public abstract void configVersionsConverter(File file);

    /** Builds the object from its file's content. */
    public abstract Optional<T> getObject(FileConfiguration config, String id, boolean showError, boolean isPremiumLoading, String path);

    /** The premium default objects (name of the pack -> names of its objects); none unless the plugin names some. */
    public Map<String, List<String>> getPremiumPackObjectsName() {
        return new HashMap<>();
    }

    /** Premium objects ship encoded; the free edition never decodes them, so nothing is loaded. */
    public void loadDefaultEncodedPremiumObjects(Map<String, List<String>> premiumPacks) {
        int count = 0;
        for (List<String> names : premiumPacks.values()) count += names.size();
        if (count > 0) Utils.sendConsoleMsg(sPlugin.getNameDesign() + " &7" + count + " premium default object(s) not loaded (free edition)");
    }

    /** The name of the objects' folder. */
    private String getFolderName() {
        String path = defaultObjectsPath.substring(0, defaultObjectsPath.length() - 1);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The objects' folder in the data folder. */
    private File getObjectsFolder() {
        return new File(sPlugin.getPlugin().getDataFolder(), getFolderName());
    }

    /** Objects loaded since the last {@link #resetCpt()}. */
    public int getCpt() {
        return cpt;
    }

    public void resetCpt() {
        cpt = 0;
        limitReported = false;
    }

    /** The most objects that may load. */
    private int getLimit() {
        if (sPlugin.isLotOfWork()) return Math.min(maxObjects, sPlugin.getMaxSObjectsLimit());
        return maxObjects;
    }

    /** Loads the plugin's objects again. */
    public void reload() {
        load();
    }

    /** Loads every .yml file of the folder and its sub-folders, in name order. */
    public void loadObjectsInFolder(File folder, boolean isPremiumLoading) {
        for (File file : sortedFiles(folder)) {
            if (file.isDirectory()) loadObjectsInFolder(file, isPremiumLoading);
            else if (isObjectFile(file)) loadObjectFile(file, true, isPremiumLoading);
        }
    }

    private Optional<T> loadObjectFile(File file, boolean showError, boolean isPremiumLoading) {
        String id = idOf(file);
        boolean alreadyLoaded = manager.getLoadedObjectWithID(id).isPresent();
        if (!alreadyLoaded && cpt >= getLimit()) {
            if (!limitReported) {
                limitReported = true;
                Utils.sendConsoleMsg(sPlugin.getNameDesign() + " &cThe limit of &6" + getLimit() + " &c" + sPlugin.getObjectName()
                        + " configurations is reached, the next ones are not loaded" + (sPlugin.isLotOfWork() ? " (free edition)" : ""));
            }
            return Optional.empty();
        }
        configVersionsConverter(file);
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        Optional<T> object = getObject(config, id, showError, isPremiumLoading, file.getPath());
        if (object.isPresent()) {
            manager.addLoadedObject(object.get());
            if (!alreadyLoaded) cpt++;
        }
        return object;
    }

    /** Loads (or loads again) the object of the file at that path. */
    public Optional<T> loadObjectByFile(String path, boolean showError) {
        File file = new File(path);
        if (!file.exists() || !isObjectFile(file)) return Optional.empty();
        return loadObjectFile(file, showError, !sPlugin.isLotOfWork());
    }

    /** Reads the object with that id from its file, without adding it to the loaded objects. */
    public Optional<T> getObjectById(String id, boolean showError) {
        File file = searchFileOfObject(id);
        if (file == null) return Optional.empty();
        configVersionsConverter(file);
        return getObject(YamlConfiguration.loadConfiguration(file), id, showError, !sPlugin.isLotOfWork(), file.getPath());
    }

    /** The file of the object with that id, or null. */
    public File searchFileOfObject(String id) {
        for (File file : allObjectFiles(getObjectsFolder())) {
            if (idOf(file).equals(id)) return file;
        }
        return null;
    }

    /** The ids of every object file. */
    public List<String> getAllObjects() {
        List<String> ids = new ArrayList<>();
        for (File file : allObjectFiles(getObjectsFolder())) ids.add(idOf(file));
        return ids;
    }

    /** The names of the sub-folders (at any depth) of the objects' folder. */
    public List<String> getAllFoldersName() {
        List<String> names = new ArrayList<>();
        collectFolders(getObjectsFolder(), names);
        return names;
    }

    private void collectFolders(File folder, List<String> names) {
        for (File file : sortedFiles(folder)) {
            if (!file.isDirectory()) continue;
            names.add(file.getName());
            collectFolders(file, names);
        }
    }

    /** Loads again the objects of the sub-folder(s) with that name; false when there is none. */
    public boolean reloadFolder(String folderName) {
        List<File> folders = new ArrayList<>();
        findFolders(getObjectsFolder(), folderName, folders);
        if (folders.isEmpty()) return false;
        for (File folder : folders) {
            for (File file : allObjectFiles(folder)) {
                Optional<T> object = loadObjectFile(file, true, !sPlugin.isLotOfWork());
                object.ifPresent(manager::actionOnObjectWhenReloading);
            }
        }
        return true;
    }

    private void findFolders(File folder, String name, List<File> found) {
        for (File file : sortedFiles(folder)) {
            if (!file.isDirectory()) continue;
            if (file.getName().equals(name)) found.add(file);
            findFolders(file, name, found);
        }
    }

    /**
     * First start: copies the plugin's default object files (the jar path given to the loader)
     * into the objects' folder, keeping their sub-folders (existing files are kept). The folder is
     * created even when the plugin ships none.
     */
    public void createDefaultObjectsFile(boolean isPremiumLoading) {
        File folder = getObjectsFolder();
        folder.mkdirs();
        for (Map.Entry<String, String> entry : listDefaultResources().entrySet()) {
            File target = new File(folder, entry.getKey());
            if (target.exists()) continue;
            target.getParentFile().mkdirs();
            try (InputStream in = sPlugin.getPlugin().getClass().getResourceAsStream(entry.getValue())) {
                if (in != null) Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                Utils.sendConsoleMsg(sPlugin.getNameDesign() + " &cCould not create " + target.getPath() + ": " + e.getMessage());
            }
        }
    }

    /** relative file path in the folder -> resource path, for each default object file. */
    private Map<String, String> listDefaultResources() {
        Map<String, String> resources = new HashMap<>();
        Class<?> pluginClass = sPlugin.getPlugin().getClass();
        URL url = pluginClass.getResource(defaultObjectsPath);
        try {
            if (url != null && url.getProtocol().equals("file")) {
                Path root = Paths.get(url.toURI());
                try (Stream<Path> paths = Files.walk(root)) {
                    paths.filter(p -> p.toString().endsWith(".yml")).forEach(p ->
                            resources.put(root.relativize(p).toString().replace(File.separatorChar, '/'),
                                    defaultObjectsPath + root.relativize(p).toString().replace(File.separatorChar, '/')));
                }
                return resources;
            }
            // The plugin's jar: its own file (the resource's folder entry may be absent from the jar).
            File source = null;
            if (url != null && url.getProtocol().equals("jar")) {
                URLConnection connection = url.openConnection();
                if (connection instanceof JarURLConnection)
                    source = new File(((JarURLConnection) connection).getJarFileURL().toURI());
            } else if (pluginClass.getProtectionDomain().getCodeSource() != null) {
                source = new File(pluginClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            }
            if (source == null || !source.isFile()) return resources;
            String prefix = defaultObjectsPath.substring(1);
            try (JarFile jar = new JarFile(source)) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    if (!entry.isDirectory() && entry.getName().startsWith(prefix) && entry.getName().endsWith(".yml"))
                        resources.put(entry.getName().substring(prefix.length()), "/" + entry.getName());
                }
            }
        } catch (IOException | URISyntaxException e) {
            Utils.sendConsoleMsg(sPlugin.getNameDesign() + " &cCould not list the default objects: " + e.getMessage());
        }
        return resources;
    }

    private static boolean isObjectFile(File file) {
        return file.isFile() && file.getName().toLowerCase().endsWith(".yml");
    }

    private static String idOf(File file) {
        String name = file.getName();
        return name.substring(0, name.length() - ".yml".length());
    }

    private static List<File> sortedFiles(File folder) {
        File[] files = folder.listFiles();
        List<File> list = new ArrayList<>();
        if (files == null) return list;
        for (File f : files) list.add(f);
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    private static List<File> allObjectFiles(File folder) {
        List<File> result = new ArrayList<>();
        for (File file : sortedFiles(folder)) {
            if (file.isDirectory()) result.addAll(allObjectFiles(file));
            else if (isObjectFile(file)) result.add(file);
        }
        return result;
    }
}
