package com.solviren.myfurniture.texturesloader;

import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.features.animation.AnimationPackLoader;
import com.solviren.myfurniture.features.display.DisplayFeatures;
import com.solviren.myfurniture.features.display.boundingboxzones.group.BoundingBoxZoneGroupFeature;
import com.solviren.myfurniture.furniture.Furniture;
import com.solviren.myfurniture.furniture.FurnitureManager;
import com.solviren.myfurniture.pack.PackHashUtil;
import com.solviren.score.SCore;
import com.solviren.score.api.executableitems.ExecutableItemsAPI;
import com.solviren.score.api.executableitems.config.ExecutableItemInterface;
import com.solviren.score.usedapi.Dependency;
import com.solviren.score.utils.logging.Utils;
import com.solviren.score.utils.messages.SendMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;

public class TexturesPackLoader {

    /**
     * Static initialisers read MyFurniture.plugin, so the plugin must be set before this class is
     * first touched. Every other path here hangs off this folder: the zip, the unpacked
     * MyFurniture_Pack folder and, before migration, a bare assets folder.
     */
    public static String texturesFolder = MyFurniture.plugin.getPlugin().getDataFolder().getPath() + File.separator + "__textures__";
    public static String assetsFolder = texturesFolder + File.separator + "MyFurniture_Pack" + File.separator + "assets";
    public static String packFilePath = texturesFolder + File.separator + "MyFurniture_Pack" + File.separator + "pack.mcmeta";
    /**
     * Folder of the per-material definition files used by the custom_model_data path; each file is
     * named after a material in lower case.
     */
    public static String itemPathOld = assetsFolder + File.separator + "minecraft" + File.separator + "models" + File.separator + "item";
    /**
     * Definition file of the base material, for example .../models/item/paper.json if
     * BASE_MATERIAL were PAPER; unreferenced models are appended to it as new overrides.
     */
    public static String defaultModelOldPath = itemPathOld + File.separator + MyFurniture.BASE_MATERIAL.toString().toLowerCase() + ".json";

    /**
     * The zip name depends on the server version, and the download URL, the jar resource and
     * unzipPack all use it, so they always work on the same archive.
     */
    public static String TPACK_NAME = SCore.is1v21v4Plus() ? "MyFurniture_Pack_1_21_4.zip" : "MyFurniture_Pack.zip";
    public static String DEFAULT_TEXTURES_PACK_PATH = texturesFolder + File.separator + TPACK_NAME;

    /**
     * Both flags are on by default and are matched case-insensitively: --NotImport stops missing
     * definitions from being generated, and --NotTryToFix stops texture rewriting and the bounding
     * box step. Servers below 1.21.4 are handed whole to the custom_model_data path, and both
     * paths then reach the animation loading at the end.
     */
    public void runPackCommand(String[] args) {
        if( !SCore.is1v21v4Plus()) {
            runPackCommandCustomModelData(args);
        } else {
            boolean containsImport = true;
            boolean containsTryToFix = true;

            for (String arg : args) {
                if (arg.equalsIgnoreCase("--NotImport")) containsImport = false;
                else if (arg.equalsIgnoreCase("--NotTryToFix")) containsTryToFix = false;
            }

            // Migrates a pack laid out directly under __textures__ into the MyFurniture_Pack
            // folder, so the rest of the method only has to handle the new layout. A failed move
            // is only printed, and loading goes on with whatever assetsFolder holds.
            File oldPath = new File(texturesFolder + File.separator + "assets");
            if (oldPath.exists()) {
                try {
                    new File(assetsFolder).getParentFile().mkdirs();

                    // The parent folder is created first because Files.move needs the parent of
                    // the target to exist.
                    Files.move(Paths.get(oldPath.getPath()), Paths.get(assetsFolder), StandardCopyOption.REPLACE_EXISTING);
                    Utils.sendConsoleMsg(MyFurniture.plugin, "The folder " + oldPath.getName() + " has been moved to " + assetsFolder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Same migration for pack.mcmeta, which moves next to the assets folder inside
            // MyFurniture_Pack.
            File oldPackFile = new File(texturesFolder + File.separator + "pack.mcmeta");
            if (oldPackFile.exists()) {
                try {
                    new File(packFilePath).getParentFile().mkdirs();

                    Files.move(Paths.get(oldPackFile.getPath()), Paths.get(packFilePath), StandardCopyOption.REPLACE_EXISTING);
                    Utils.sendConsoleMsg(MyFurniture.plugin, "The file " + oldPackFile.getName() + " has been moved to " + packFilePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Returning here also skips the animation loading and the success message, so nothing
            // is loaded when the pack has no assets folder.
            File folder = new File(assetsFolder);
            if (!folder.exists()) {
                Utils.sendConsoleMsg(MyFurniture.plugin, "The folder " + assetsFolder + " doesn't exist");
                return;
            }

            File[] files = folder.listFiles();
            // Each subfolder of assets is a namespace, and plain files at that level are ignored.
            // Generation runs before loading, so item definitions written in this pass are loaded
            // in the same pass.
            for (File file : files) {
                if (file.isDirectory()) {
                    // namespace
                    if (containsImport) generatedItemsModelFileForModelThatDidntHave(file, file.getName(), containsTryToFix);
                    loadModelsOfNamespace(file, file.getName(), containsTryToFix);
                }
            }
        }

        AnimationPackLoader.loadAll();

        Utils.sendConsoleMsg(MyFurniture.plugin, "&eThe textures have been loaded into MyFurniture successfully!");
    }

    /**
     * Order matters here: overrides already defined are loaded first and their model files
     * recorded. Only then are the remaining models found, appended to the base material file, and
     * that file loaded again so the new overrides become furniture too.
     */
    public void runPackCommandCustomModelData(String[] args) {
        boolean containsImport = true;
        boolean containsTryToFix = true;

        for (String arg : args) {
            if(arg.equalsIgnoreCase("--NotImport")) containsImport = false;
            else if(arg.equalsIgnoreCase("--NotTryToFix")) containsTryToFix = false;
        }

        // Get all definition files
        Map<Material, File> definitionFiles = getAllModelsFileOfDirectory();

        // Load all the models files
        List<ModelFile> modelsFiles = new ArrayList<>();
        // Each entry pairs a material with its definition file, so models become furniture keyed
        // by that material and their custom_model_data.
        for (Map.Entry<Material, File> entry : definitionFiles.entrySet()) {
            Material material = entry.getKey();
            File definitionFile = entry.getValue();
            modelsFiles.addAll(loadModelsOfNamespaceCustomModelData(definitionFile, material, containsTryToFix));
        }

        if(containsImport) {

            List<File> alreadyLoadedFiles = new ArrayList<>();
            // List.contains below compares with File.equals, which compares path strings. Matching
            // therefore depends on both sides building their paths from assetsFolder the same way.
            for (ModelFile modelFile : modelsFiles) alreadyLoadedFiles.add(modelFile.getFile());

            List<File> notDefinedModelFiles = importNotLoadedFiles(alreadyLoadedFiles);
            for (File notDefinedModelFile : notDefinedModelFiles) {

                Utils.sendConsoleMsg(MyFurniture.plugin, "Not defined model file detected: " + notDefinedModelFile.getName());

                // Register a default model
                registerNewDefaultModel(notDefinedModelFile);

                // The fix runs after the override has been appended, and it only rewrites the
                // model JSON itself.
                if (containsTryToFix) tryToFixTextures(notDefinedModelFile.getPath());
            }

            // The whole base file is read again, including overrides that were already loaded in
            // the first pass, so the appended ones are registered with their new
            // custom_model_data.
            loadModelsOfNamespaceCustomModelData(new File(defaultModelOldPath), MyFurniture.BASE_MATERIAL, containsTryToFix);
        }
    }

    /**
     * Any existing archive at the target is deleted first. Files go in at the zip root under their
     * bare name, and each folder goes in under its own name as the top prefix. Null lists are
     * allowed, and paths that do not exist or have the wrong kind are skipped without a message.
     */
    public static void createZip(final String zipFilePath, final List<String> filePaths, final List<String> folderPaths) throws IOException {
        File check = new File(zipFilePath);
        if (check.exists()) check.delete();

        try (FileOutputStream fos = new FileOutputStream(zipFilePath);
             ZipOutputStream zos = new ZipOutputStream(fos)) {

            // Add files
            if (filePaths != null) {
                for (final String filePath : filePaths) {
                    final File file = new File(filePath);
                    if (file.exists() && file.isFile()) {
                        addFileToZip(file, file.getName(), zos);
                    }
                }
            }

            // Add folders and their contents
            if (folderPaths != null) {
                for (final String folderPath : folderPaths) {
                    final File folder = new File(folderPath);
                    if (folder.exists() && folder.isDirectory()) {
                        addFolderToZip(folder, folder.getName(), zos);
                    }
                }
            }
        }
    }

    /**
     * The entry name is used as given, so callers pass names with "/" separators. The content is
     * copied in 1 KB chunks, and the entry is closed only after the whole file has been written.
     */
    private static void addFileToZip(final File file, final String entryName, final ZipOutputStream zos) throws IOException {
        final ZipEntry zipEntry = new ZipEntry(entryName);
        zos.putNextEntry(zipEntry);
        try (FileInputStream fis = new FileInputStream(file)) {
            final byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) > 0) {
                zos.write(buffer, 0, length);
            }
        }
        zos.closeEntry();
    }

    /**
     * Entry names are built with "/" whatever the OS, and each directory gets its own entry ending
     * in "/" so empty folders survive. For example, a folder MyFurniture_Pack holding
     * assets/x.json gives "MyFurniture_Pack/assets/" and then "MyFurniture_Pack/assets/x.json". A
     * null listing (unreadable or not a directory) adds nothing.
     */
    private static void addFolderToZip(final File folder, final String parentPath, final ZipOutputStream zos) throws IOException {
        final File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (final File file : files) {
            final String entryPath = parentPath + "/" + file.getName();
            if (file.isDirectory()) {
                final ZipEntry zipEntry = new ZipEntry(entryPath + "/");
                zos.putNextEntry(zipEntry);
                zos.closeEntry();
                addFolderToZip(file, entryPath, zos);
            } else {
                addFileToZip(file, entryPath, zos);
            }
        }
    }

    /**
     * For each model under namespace/models that has no matching file in namespace/items, writes
     * an item definition of type minecraft:model that points to it, and never overwrites an
     * existing one. The items file keeps the model's relative path (models/chairs/c1.json gives
     * items/chairs/c1.json), so a model in a sub-folder gets no extra item at the items root.
     */
    public void generatedItemsModelFileForModelThatDidntHave(File namespaceFolder, String namespace,  boolean tryToFix) {
        // Keys are the model files and values their paths relative to models without ".json",
        // joined with the platform separator, for example "chairs\c1" on Windows.
        Map<File, String> modelsFilesInFolder = getAllModelsFileOfDirectory(new File(namespaceFolder.getPath() + File.separator + "models"), "");
        for (File modelDefFile : modelsFilesInFolder.keySet()) {
            // The items file mirrors the relative path of the model, so the existence check below
            // is a check on that exact name.
            File newItemModelFile = new File(namespaceFolder.getPath() + File.separator + "items" + File.separator + modelsFilesInFolder.get(modelDefFile) + ".json");
            if(newItemModelFile.exists()) continue;
            try {
                newItemModelFile.getParentFile().mkdirs();
                newItemModelFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try (Writer writer = new FileWriter(newItemModelFile)) {
                ObjectMapper mapper = new ObjectMapper();
                DefaultPrettyPrinter printer = new DefaultPrettyPrinter();
                mapper.setDefaultPrettyPrinter(printer);
                mapper.enable(SerializationFeature.INDENT_OUTPUT);

                // The written JSON is {"model":{"type":"minecraft:model","model":"ns:chairs/c1"}}.
                // Backslashes become "/" so a Windows path turns into a valid resource location.
                ObjectNode objectNode = mapper.createObjectNode();
                objectNode.put("type", "minecraft:model");
                objectNode.put("model", namespace + ":" + modelsFilesInFolder.get(modelDefFile).replaceAll("\\\\", "/"));

                ObjectNode mainModel = mapper.createObjectNode();
                mainModel.set("model", objectNode);

                // Write the updated JSON object to the file
                mapper.writeValue(writer, mainModel);

                Utils.sendConsoleMsg(MyFurniture.plugin, "The file has been auto imported in ItemModel: " + newItemModelFile.getName());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recursive walk that maps each .json file to its path relative to the starting directory,
     * without the extension and joined with File.separator. Files that are not .json are skipped,
     * and a missing or unreadable directory gives an empty map. newPath starts over from path for
     * each entry, so siblings never pick up each other's names; items/chairs/c1.json, walked from
     * items, maps to "chairs" + separator + "c1".
     */
    public Map<File, String> getAllModelsFileOfDirectory(File directory, String path) {
        Map<File, String> modelsFiles = new HashMap<>();
        File[] files = directory.listFiles();
        if(files == null) return modelsFiles;
        for (File file : files) {
            String newPath = path;
            if (file.isDirectory()) {
                if (newPath.isEmpty()) newPath = file.getName();
                else newPath = newPath + File.separator + file.getName();
                modelsFiles.putAll(getAllModelsFileOfDirectory(file, newPath));
            } else {
                if (file.getName().endsWith(".json")) {
                    String fileName = file.getName().replaceAll(".json", "");
                    if (newPath.isEmpty()) newPath = newPath + fileName;
                    else newPath = newPath + File.separator + fileName;
                    modelsFiles.put(file, newPath);
                }
            }
        }
        return modelsFiles;
    }

    /**
     * Only plain files directly in the item folder are read, and subfolders are ignored. A file
     * name, upper-cased and without .json, must be a Bukkit Material name, so paper.json maps to
     * PAPER; any other name is logged and skipped. A missing folder gives an empty map.
     */
    public static Map<Material, File> getAllModelsFileOfDirectory() {
        Map<Material, File> definitionFiles = new HashMap<>();
        File folder = new File(itemPathOld);
        if (!folder.exists()) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "The folder " + itemPathOld + " doesn't exist");
            return definitionFiles;
        }

        for (File definitionFile : folder.listFiles(File::isFile)) {

            String definitionId = definitionFile.getName().replace(".json", "");
            String material = definitionId.toUpperCase();
            Material materialRegistration = Material.getMaterial(material);
            if (materialRegistration == null) {
                Utils.sendConsoleMsg(MyFurniture.plugin, "Definition file > Material " + definitionId + " doesn't exist");
                continue;
            }

            Utils.sendConsoleMsg(MyFurniture.plugin, "Definition file detected: " + definitionFile.getName() + " for material " + materialRegistration);
            definitionFiles.put(materialRegistration, definitionFile);
        }

        return definitionFiles;
    }

    /**
     * Only the direct form {"model":{"model":"ns:path"}} is supported. Definitions with no "model"
     * object, or whose inner object has no "model" field (select, composite and similar types),
     * are logged and skipped. Read or parse errors escape as RuntimeException and stop the whole
     * namespace, while a bad model file only skips its own entry.
     */
    public List<ModelFile> loadModelsOfNamespace(File namespaceFolder, String namespace, boolean tryToFix) {
        List<ModelFile> modelsFiles = new ArrayList<>();
        Utils.sendConsoleMsg(MyFurniture.plugin, "Loading the model files of the namespace: " + namespaceFolder.getName());

        Map<File, String> modelsFilesInFolder = getAllModelsFileOfDirectory(new File(namespaceFolder.getPath() + File.separator + "items"), "");
        for (File modelDefFile : modelsFilesInFolder.keySet()) {
            String relModelPath = modelsFilesInFolder.get(modelDefFile);
            File parentDir = modelDefFile.getParentFile();
            // Item definitions in a folder that holds a .bbmodel_generated marker file are skipped
            // entirely and produce no furniture.
            if (parentDir != null && new File(parentDir, ".bbmodel_generated").exists()) {
                continue;
            }
            // Windows separators become "/", as for the generated item definitions
            String itemModelPath = namespace + ":" + modelsFilesInFolder.get(modelDefFile).replaceAll("\\\\", "/");
            ObjectMapper objectMapper = new ObjectMapper();

            try (Reader reader = new FileReader(modelDefFile)) {
                JsonNode jsonNode = objectMapper.readTree(reader);
                JsonNode model = jsonNode.get("model");
                if (model == null) {
                    Utils.sendConsoleMsg(MyFurniture.plugin, "The file " + modelDefFile.getName() + " doesn't contain a model definition");
                    continue;
                }

                JsonNode submodel = model.get("model");
                if (submodel == null) {
                    Utils.sendConsoleMsg(MyFurniture.plugin, "The file " + modelDefFile.getName() + " contains a model definition not supported");
                    continue;
                }

                String modelDefinition = submodel.asText();

                // A model id without a namespace resolves to minecraft. For example,
                // "ns:chairs/c1" points to assets/ns/models/chairs/c1.json, and "block/stone"
                // points to assets/minecraft/models/block/stone.json.
                String parent = "minecraft";
                if (modelDefinition.contains(":")) {
                    String[] split = modelDefinition.split(":");
                    parent = split[0];
                    modelDefinition = split[1];
                }
                String basePath = assetsFolder + File.separator + parent;
                String completeModelPath = basePath + File.separator + "models" + File.separator + modelDefinition + ".json";

                File modelJsonFile = new File(completeModelPath);
                // A model that is not in the pack (a vanilla one) is not fixed; loading it below
                // fails and only this entry is skipped
                if (tryToFix && modelJsonFile.isFile()) tryToFixTextures(modelJsonFile.getPath());
                ModelFile modelFile;
                try {
                    modelFile = new ModelFile(modelJsonFile);
                } catch (Exception e) {
                    Utils.sendConsoleMsg(MyFurniture.plugin, "Error while loading the model: " + modelJsonFile);
                    continue;
                }

                if (tryToFix) modelFile.getBoundingBoxFile();
                // Only models whose furniture was saved go into the returned list, which also
                // feeds the count logged below.
                if (registerModelFile(modelFile, itemModelPath)) modelsFiles.add(modelFile);

            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        Utils.sendConsoleMsg(MyFurniture.plugin, MyFurniture.plugin.getNameDesign() +" &7End of the definition file: &e" + namespaceFolder.getName() + " &7>> &e" + modelsFiles.size() + " textures loaded");

        return modelsFiles;
    }

    /**
     * Each override with an integer custom_model_data is resolved to a model file in the pack and
     * registered under the given material. A missing definition file returns an empty list with
     * only a console message.
     */
    public List<ModelFile> loadModelsOfNamespaceCustomModelData(File definitionFile, Material material, boolean tryToFix) {
        List<ModelFile> modelsFiles = new ArrayList<>();
        Utils.sendConsoleMsg(MyFurniture.plugin, "Loading the definition file: " + definitionFile.getName());

        ObjectMapper objectMapper = new ObjectMapper();

        try {
            if (!definitionFile.exists()) {
                Utils.sendConsoleMsg(MyFurniture.plugin, "The definition file: " + definitionFile.getName() + " doesn't exist");
                return modelsFiles;
            }
            try (Reader reader = new FileReader(definitionFile)) {
                JsonNode jsonNode = objectMapper.readTree(reader);

                // A definition file without an "overrides" array (a plain retexture) has nothing to
                // load, and an override without a predicate is skipped like one without
                // custom_model_data.
                Iterator<JsonNode> iterator = jsonNode.path("overrides").iterator();
                while (iterator.hasNext()) {

                    JsonNode definition = iterator.next();
                    JsonNode predicate = definition.path("predicate");
                    if (predicate.get("custom_model_data") == null) {
                        Utils.sendConsoleMsg(MyFurniture.plugin, "The definition file: " + definitionFile.getName() + " contains a definition without custom_model_data so ignored");
                        continue;
                    }
                    // isInt accepts only integral JSON numbers within int range, so a value such
                    // as 12.0 or the string "12" is rejected here.
                    if (!predicate.get("custom_model_data").isInt()) {
                        Utils.sendConsoleMsg(MyFurniture.plugin, "The definition file: " + definitionFile.getName() + " contains a custom_model_data that is not an integer");
                        continue;
                    }
                    int customModelData = predicate.get("custom_model_data").asInt();

                    // The model reference is resolved to a file the same way as on the item-model
                    // path: the text before ":" is the namespace, and minecraft is used when there
                    // is no ":".
                    String modelDefinition = definition.path("model").asText();

                    String parent = "minecraft";
                    if (modelDefinition.contains(":")) {
                        String[] split = modelDefinition.split(":");
                        parent = split[0];
                        modelDefinition = split[1];
                    }
                    String basePath = assetsFolder + File.separator + parent;
                    String completeModelPath = basePath + File.separator + "models" + File.separator + modelDefinition + ".json";

                    File modelJsonFile = new File(completeModelPath);
                    ModelFile modelFile;

                    try {
                        modelFile = new ModelFile(modelJsonFile);
                    } catch (Exception e) {
                        Utils.sendConsoleMsg(MyFurniture.plugin, "Error while loading the model: " + modelJsonFile);
                        continue;
                    }

                    if (tryToFix) modelFile.getBoundingBoxFile();

                    if (registerModelFile(modelFile, material, customModelData)) modelsFiles.add(modelFile);
                }
            }

        } catch (IOException e) {
            // A read or parse error is printed, and the method still returns the models registered
            // before the failure.
            e.printStackTrace();
        }

        Utils.sendConsoleMsg(MyFurniture.plugin, "End of the definition file: " + definitionFile.getName() + " >> " + modelsFiles.size() + " textures loaded");

        return modelsFiles;
    }

    /**
     * The whole assets tree is walked from its root, so models of every namespace are considered.
     * A missing assets folder gives an empty list.
     */
    public static List<File> importNotLoadedFiles(List<File> alreadyLoadedFiles) {
        File folder = new File(assetsFolder);
        if (!folder.exists()) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "The folder " + assetsFolder + " doesn't exist");
            return new ArrayList<>();
        }

        List<File> notImportedFiles = new ArrayList<>();

        return collectNotImportedFiles(notImportedFiles, folder, alreadyLoadedFiles);
    }

    /**
     * Walks the folder recursively and appends every .json model file (under a models folder) that
     * is not yet loaded to the shared list; the count that gets logged covers only the files found
     * directly in this folder.
     */
    private static List<File> collectNotImportedFiles(List<File> notImportedFiles, File folder, List<File> alreadyLoadedFiles) {
        File[] files = folder.listFiles();
        int fileNotImportFound = 0;
        for (File file : files) {
            if (file.isDirectory())
                collectNotImportedFiles(notImportedFiles, file, alreadyLoadedFiles);
            else {
                if (file.getName().endsWith(".json")) {
                    String fileAbsolutePath = file.getAbsolutePath();
                    // Strips the item folder prefix. For example,
                    // .../minecraft/models/item/paper.json becomes "paper.json", which has no
                    // separator and is left out. A model in another namespace keeps its full path,
                    // which still contains separators.
                    fileAbsolutePath = fileAbsolutePath.replace(new File(itemPathOld).getAbsolutePath() + File.separator, "");
                    // A file counts as not imported only if it was not already loaded, it is a
                    // model (blockstates, sounds and item definitions are not) and its path still
                    // contains a separator after the item folder prefix is removed. This leaves
                    // out the definition files that sit directly in minecraft/models/item, such as
                    // the base material file.
                    if (!alreadyLoadedFiles.contains(file) && fileAbsolutePath.contains(File.separator)
                            && file.getPath().contains(File.separator + "models" + File.separator)) {
                        notImportedFiles.add(file);
                        fileNotImportFound++;
                    }
                }
            }
        }
        Utils.sendConsoleMsg(MyFurniture.plugin, "Not imported files found in the folder " + folder.getAbsolutePath() + " Amount: " + fileNotImportFound);
        return notImportedFiles;
    }

    /**
     * Returns a new pretty-printing mapper on each call, so callers can configure their own
     * without affecting each other.
     */
    public static ObjectMapper getMapper() {
        ObjectMapper mapper = new ObjectMapper();
        DefaultPrettyPrinter printer = new DefaultPrettyPrinter();
        mapper.setDefaultPrettyPrinter(printer);
        mapper.enable(SerializationFeature.INDENT_OUTPUT);
        return mapper;
    }

    /**
     * The furniture id is the model id. An existing furniture with that id is reused and updated,
     * so settings not set here keep their values. The .yml path is relative and resolves against
     * the process working directory under plugins/MyFurniture. Returns false only when saving
     * fails.
     */
    public boolean registerModelFile(ModelFile model, String itemModelPath) {

        Utils.sendConsoleMsg(MyFurniture.plugin, MyFurniture.plugin.getNameDesign() + " &7Registering model: &e" + model.getModelId() + "(Path: " + model.getModelParentPath() + ")");

        String furniturePath = "plugins" + File.separator + "MyFurniture" + File.separator + "furniture" + File.separator + "__furniture_from_textures__" + File.separator + model.getModelParentPath() + model.getModelId() + ".yml";

        String folderPath = "plugins" + File.separator + "MyFurniture" + File.separator + "furniture" + File.separator + "__furniture_from_textures__";
        if (!model.getModelParentPath().isEmpty()) folderPath += File.separator + model.getModelParentPath();

        File file = new File(folderPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        Optional<Furniture> furnitureOptional = FurnitureManager.getInstance().getFurniture(model.getModelId());
        Furniture furniture = furnitureOptional.orElseGet(() -> new Furniture(model.getModelId(), furniturePath));

        DisplayFeatures displayFeatures = furniture.getDisplayFeatures();

        // Click-to-break is set to 3 only on new furniture, so a value already saved for an
        // existing one survives a reload.
        if (!furnitureOptional.isPresent()) displayFeatures.getClickToBreak().setValue(Optional.of(3));

        // On this path the look comes from the item model id alone; no material or
        // custom_model_data is set.
        displayFeatures.getItemModel().setValue(Optional.of(itemModelPath));
        BoundingBoxZoneGroupFeature boundingBoxZoneGroupFeature = displayFeatures.getBoundingBoxZoneGroupFeature();
        model.fillBoundingBoxZoneGroupFeature(boundingBoxZoneGroupFeature);

        // With ExecutableItems enabled, an item built from the furniture is registered under the
        // model id in the MyFurniture/ folder with usage -1, and its id is stored back on the
        // furniture.
        if (Dependency.EXECUTABLE_ITEMS.isEnabled()) {
            ExecutableItemInterface ei = ExecutableItemsAPI.registerNewExecutableItemObject(furniture.buildItem(1, Optional.empty(), true), model.getModelId(), "MyFurniture/");
            ei.setUsage(-1);
            furniture.getEi().setValue(Optional.of(model.getModelId()));
        }

        // On a failed save the furniture is not added to the manager and the caller leaves the
        // model out of its list.
        try {
            furniture.save();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.sendConsoleMsg(MyFurniture.plugin, "Error while saving the furniture: " + model.getModelId() + " (path: " + furniturePath + ")");
            return false;
        }
        // Registration with the manager happens only after a successful save.
        FurnitureManager.getInstance().addLoadedObject(furniture);
        return true;
    }

    /**
     * Same flow as the item-model overload, except that the look comes from the material plus
     * custom_model_data instead of an item model id.
     */
    public boolean registerModelFile(ModelFile model, Material material, int customModelData) {

        Utils.sendConsoleMsg(MyFurniture.plugin, "Registering model: " + model.getModelId() + "(Path: " + model.getModelParentPath() + ")");

        String furniturePath = "plugins" + File.separator + "MyFurniture" + File.separator + "furniture" + File.separator + "__furniture_from_textures__" + File.separator + model.getModelParentPath() + model.getModelId() + ".yml";

        String folderPath = "plugins" + File.separator + "MyFurniture" + File.separator + "furniture" + File.separator + "__furniture_from_textures__";
        if (!model.getModelParentPath().isEmpty()) folderPath += File.separator + model.getModelParentPath();

        File file = new File(folderPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        Optional<Furniture> furnitureOptional = FurnitureManager.getInstance().getFurniture(model.getModelId());
        Furniture furniture = furnitureOptional.orElseGet(() -> new Furniture(model.getModelId(), furniturePath));

        DisplayFeatures displayFeatures = furniture.getDisplayFeatures();

        if (!furnitureOptional.isPresent()) displayFeatures.getClickToBreak().setValue(Optional.of(3));

        displayFeatures.getMaterial().setValue(Optional.of(material));
        displayFeatures.getCustomModelData().setValue(Optional.of(customModelData));
        BoundingBoxZoneGroupFeature boundingBoxZoneGroupFeature = displayFeatures.getBoundingBoxZoneGroupFeature();
        model.fillBoundingBoxZoneGroupFeature(boundingBoxZoneGroupFeature);

        if (Dependency.EXECUTABLE_ITEMS.isEnabled()) {
            ExecutableItemInterface ei = ExecutableItemsAPI.registerNewExecutableItemObject(furniture.buildItem(1, Optional.empty(), true), model.getModelId(), "MyFurniture/");
            ei.setUsage(-1);
            furniture.getEi().setValue(Optional.of(model.getModelId()));
        }

        try {
            furniture.save();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.sendConsoleMsg(MyFurniture.plugin, "Error while saving the furniture: " + model.getModelParentPath() + " (path: " + furniturePath + ")");
            return false;
        }
        FurnitureManager.getInstance().addLoadedObject(furniture);
        return true;
    }

    /**
     * Appends an override for modelFile to the base material's definition file and rewrites that
     * file in place. A definition file without an "overrides" array gets one; an override without
     * a predicate with custom_model_data counts as 0.
     */
    public static void registerNewDefaultModel(File modelFile) {

        File defaultDefinitionfile = new File(defaultModelOldPath);
        if (!defaultDefinitionfile.exists()) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "The default definition file " + defaultDefinitionfile.getName() + " doesn't exist");
            return;
        }

        // The new override takes the highest custom_model_data found plus one. Overrides with 1, 5
        // and 3 give 6, and an empty list gives 1.
        int maxCustomModelData = 0;
        ObjectMapper mapper = new ObjectMapper();
        try (Reader reader = new FileReader(defaultDefinitionfile)) {
            JsonNode jsonObject = mapper.readTree(reader);

            ArrayNode overrides = jsonObject.has("overrides") ? (ArrayNode) jsonObject.get("overrides") : ((ObjectNode) jsonObject).putArray("overrides");
            Iterator<JsonNode> iterator = overrides.iterator();
            while (iterator.hasNext()) {
                JsonNode definition = iterator.next();
                JsonNode predicate = definition.path("predicate");
                int customModelData = predicate.path("custom_model_data").asInt();
                if (customModelData > maxCustomModelData) maxCustomModelData = customModelData;
            }

            ObjectNode objectNode = mapper.createObjectNode();
            objectNode.put("predicate", mapper.createObjectNode().put("custom_model_data", maxCustomModelData + 1));

            // For assets/ns/models/chairs/c1.json this gives "ns/models/chairs/c1". The override
            // appended is then {"predicate":{"custom_model_data":6},"model":"ns:chairs/c1"}; on
            // Windows the model part keeps the backslash.
            String reducedModelPath = modelFile.getPath().replace(assetsFolder + File.separator, "").replace(".json", "");
            if (reducedModelPath.startsWith(File.separator))
                reducedModelPath = reducedModelPath.substring(1);
            // Splits on the literal "<sep>models<sep>" so that "ns/models/a/b" becomes namespace
            // "ns" and model "a/b"; the path must contain that segment (collectNotImportedFiles
            // only passes such files), otherwise split[1] does not exist and the call throws.
            String[] split = reducedModelPath.split(Pattern.quote(File.separator + "models" + File.separator));
            String parent = split[0];
            String model = split[1];
            objectNode.put("model", parent + ":" + model);
            overrides.add(objectNode);

            // Write the updated JSON object to the file
            try (Writer writer = new FileWriter(defaultDefinitionfile)) {
                DefaultPrettyPrinter printer = new DefaultPrettyPrinter();
                mapper.setDefaultPrettyPrinter(printer);
                mapper.enable(SerializationFeature.INDENT_OUTPUT);
                mapper.writeValue(writer, jsonObject);
            }

        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Applies two rewrites to each entry of the model's textures map and writes the file back in
     * place, even when no entry changed. A model without textures is left untouched and only
     * logged. Read or write errors escape as RuntimeException.
     */
    public static void tryToFixTextures(String modelPath) {
        ObjectMapper mapper = new ObjectMapper();
        try (Reader reader = new FileReader(new File(modelPath))) {
            JsonNode jsonObject = mapper.readTree(reader);

            JsonNode textures = jsonObject.get("textures");
            if (textures == null) {
                Utils.sendConsoleMsg(MyFurniture.plugin, "The file " + modelPath + " doesn't contain textures");
                return;
            }
            textures.fields().forEachRemaining(entry -> {
                String texturePath = entry.getValue().asText();
                // A relative reference is resolved against the model's own folder. For a model at
                // assets/ns/models/chairs/c1.json, "./wood" becomes "ns:chairs/wood".
                if (texturePath.contains("./")) {
                    String value = texturePath.replace("./", "");
                    String reducedModelPath = modelPath.replace(assetsFolder, "").replaceAll("\\\\", "/").replace(".json", "");
                    if (reducedModelPath.startsWith("/")) reducedModelPath = reducedModelPath.substring(1);
                    String[] split = reducedModelPath.split("/models/");
                    String parent = split[0];
                    String model = split[1];
                    // The trailing slash is kept so that the texture name can be appended
                    // directly; a model at the root of models/ leaves nothing here.
                    model = model.substring(0, model.lastIndexOf("/") + 1);
                    ((ObjectNode) textures).put(entry.getKey(), parent + ":" + model + value);
                    Utils.sendConsoleMsg(MyFurniture.plugin, MyFurniture.plugin.getNameDesign() + " &7Fix the file " + modelPath + " a texture definition contained ./ so fixed it to " + parent + ":" + model + value);
                }
                // This check reads the original value, not one just rewritten by the "./" rule, so
                // a value rewritten there is not also moved to item/ in the same run.
                if (texturePath.contains(":")) {
                    // For "ns:block/wood" the old file is assets/ns/textures/block/wood.png. The
                    // new one is assets/ns/textures/item/block/wood.png, and the reference becomes
                    // "ns:item/block/wood".
                    String oldTexturePath = assetsFolder + File.separator
                            + texturePath.replace(":", File.separator + "textures" + File.separator)
                            + ".png";
                    String[] split = texturePath.split(":");
                    String parent = split[0];
                    String model = split[1];
                    // Namespaced textures of the pack outside "item/" are pointed at textures/item/,
                    // and the .png file is moved there only when the source exists and the target
                    // does not, so existing files are never overwritten. A texture that is not in
                    // the pack (a vanilla one such as minecraft:block/stone) keeps its reference.
                    if (!model.startsWith("item/")) {
                        String newTexturePath = assetsFolder + File.separator + parent + File.separator + "textures" + File.separator + "item" + File.separator + model + ".png";
                        File oldFile = new File(oldTexturePath);
                        File newFile = new File(newTexturePath);
                        // This return leaves only the lambda for the current entry, so the
                        // remaining textures are still processed.
                        if (!oldFile.exists() && !newFile.exists()) return;

                        ((ObjectNode) textures).put(entry.getKey(), parent + ":item/" + model);
                        Utils.sendConsoleMsg(MyFurniture.plugin, MyFurniture.plugin.getNameDesign() + " &7Fix the file " + modelPath + " a texture definition didnt use /item so fixed it to " + parent + ":item/" + model);

                        // When only the target exists, the reference is still repointed above but
                        // nothing is moved.
                        if (oldFile.exists() && !newFile.exists()) {
                            try {
                                Files.createDirectories(newFile.getParentFile().toPath());
                                Files.move(oldFile.toPath(), newFile.toPath());
                                Utils.sendConsoleMsg(MyFurniture.plugin, MyFurniture.plugin.getNameDesign() + " &7Fix the file " + modelPath + " moved the texture file from " + oldTexturePath + " to " + newTexturePath);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            });
            // The model file is overwritten from the edited tree, so reference changes are kept
            // even if a texture move failed.
            try (Writer writer = new FileWriter(new File(modelPath))) {

                DefaultPrettyPrinter printer = new DefaultPrettyPrinter();
                mapper.setDefaultPrettyPrinter(printer);
                mapper.enable(SerializationFeature.INDENT_OUTPUT);
                mapper.writeValue(writer, jsonObject);
            }

        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True as soon as the __textures__ folder exists, whatever it contains.
     */
    public static boolean isPackFolderExists() {
        File file = new File(texturesFolder);
        return file.exists();
    }

    /**
     * If the textures folder is missing it is created and the download follows. Otherwise an
     * existing zip either stops the call with a message to the sender or, when deleteIfExists is
     * true, is deleted before downloading again.
     */
    public static void downloadPack(CommandSender commandSender, boolean deleteIfExists) {

        File file = new File(texturesFolder);
        if (!file.exists()) file.mkdirs();
        else {
            File defaultPack = new File(DEFAULT_TEXTURES_PACK_PATH);
            if(defaultPack.exists()) {
                if(!deleteIfExists){
                    SendMessage.sendMessageNoPlch(commandSender, MyFurniture.plugin.getNameDesign() + " &7The default pack is already downloaded, Delete it first if you want to refresh it.");
                    return;
                } else {
                    defaultPack.delete();
                }
            }
        }
        downloadPackGithub(commandSender);
    }

    /**
     * Downloads the version-specific zip named by TPACK_NAME and reports its SHA-1 in hex. The
     * hash line is sent only when a hash could be computed.
     */
    protected static void downloadPackGithub(CommandSender commandSender) {
        final String DOWNLOAD_URL = "https://packs.example/furniture-pack/raw/main/" + TPACK_NAME;

        try (InputStream in = new URL(DOWNLOAD_URL).openStream()) {
            // REPLACE_EXISTING lets a new download overwrite a zip that has been left behind. If
            // the download fails, what it wrote is deleted and the jar copy is extracted instead
            // (that step does nothing when the zip already exists).
            Files.copy(in, Paths.get(DEFAULT_TEXTURES_PACK_PATH), StandardCopyOption.REPLACE_EXISTING);

            File downloadedFile = new File(DEFAULT_TEXTURES_PACK_PATH);
            String downloadHash = PackHashUtil.toHex(PackHashUtil.computeSha1(downloadedFile));

            SendMessage.sendMessageNoPlch(commandSender, MyFurniture.plugin.getNameDesign() + " &7Download of the default pack succeeded (from Github) !");
            if (downloadHash != null) {
                SendMessage.sendMessageNoPlch(commandSender, MyFurniture.plugin.getNameDesign() + " &7Pack SHA-1: &e" + downloadHash);
            }
        } catch (IOException e) {
            SendMessage.sendMessageNoPlch(commandSender, MyFurniture.plugin.getNameDesign() + " &7The plugin can't download the github pack, it will use a small default pack in the jar instead.");
            new File(DEFAULT_TEXTURES_PACK_PATH).delete();
            extractFromTheJar(commandSender);
        }
    }

    /**
     * The jar resource carries the same TPACK_NAME, so the extracted file lands exactly where a
     * download would have put it.
     */
    protected static void extractFromTheJar(CommandSender commandSender) {
        final String FILE_NAME = texturesFolder + File.separator + TPACK_NAME;
        final String EXTRACT_URL = "/com/solviren/myfurniture/configs/pack/" + TPACK_NAME;

        try (InputStream in = MyFurniture.plugin.getClass().getResourceAsStream(EXTRACT_URL)) {
            File packFile = new File(FILE_NAME);

            // An existing zip is kept, and in that case no message is sent to the sender.
            if (packFile.exists())
                return;

            MyFurniture.plugin.getDataFolder().mkdirs();
            packFile.getParentFile().mkdirs();
            packFile.createNewFile();

            try (OutputStream out = new FileOutputStream(packFile)) {
                byte[] buffer = new byte[1024];
                // Copies until read returns -1 at the end of the stream.
                for (int current = 0; (current = in.read(buffer)) > -1; )
                    out.write(buffer, 0, current);
            }

            SendMessage.sendMessageNoPlch(commandSender, MyFurniture.plugin.getNameDesign() + " &7Download of the default pack succeeded (from jar) !");
        } catch (final IOException e) {
            SendMessage.sendMessageNoPlch(commandSender, MyFurniture.plugin.getNameDesign() + " &7The plugin can't extract the default pack from the jar, contact the support !");
            e.printStackTrace();
        }
    }

    /**
     * Extracts the zip into MyFurniture_Pack. Files with the same name are overwritten, and files
     * already there that the zip does not contain are left in place. A missing zip throws before
     * anything is written.
     */
    public static void unzipPack() {
        String ZIP_FILE = texturesFolder + File.separator + TPACK_NAME;
        File DESTINATION_FOLDER = new File(texturesFolder+File.separator+"MyFurniture_Pack");

        //Buffer for reading the ZIP content
        byte[] buffer = new byte[1024];

        // Open Zip File For Read
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new FileInputStream(ZIP_FILE));

        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }

        // Get Current Zip Entry
        ZipEntry zipEntry = null;
        try {
            zipEntry = zis.getNextEntry();
        } catch (IOException e) {
            try {
                zis.close();
            } catch (IOException ignored) {
            }
            throw new RuntimeException(e);
        }

        while (zipEntry != null) {
            try{
                // Every entry goes through newFile, so no entry can be written outside the
                // MyFurniture_Pack folder; any IOException closes the zip and stops the whole
                // extraction as a RuntimeException, leaving the entries written so far in place.
                File newFile = newFile(DESTINATION_FOLDER, zipEntry);
                if (zipEntry.isDirectory()) {
                    if (!newFile.isDirectory() && !newFile.mkdirs()) {
                        throw new IOException("Failed to create directory " + newFile);
                    }
                } else {
                    // create the parent directories of the file
                    File parent = newFile.getParentFile();
                    if (!parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("Failed to create directory " + parent);
                    }

                    // write file content
                    try (FileOutputStream fos = new FileOutputStream(newFile)) {
                        int len;
                        // read returns -1 at the end of the current entry, so this loop copies
                        // exactly one entry.
                        while ((len = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    }
                }
                // getNextEntry also closes the current entry before moving on to the next one.
                zipEntry = zis.getNextEntry();
            } catch (IOException e) {
                try {
                    zis.close();
                } catch (IOException ignored) {
                }
                throw new RuntimeException(e);
            }
        }

        // close Stream
        try {
            zis.closeEntry();
            zis.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before the comparison, so an entry such
     * as "../x.json" resolves outside the folder and is rejected. Requiring the separator after
     * the folder path keeps a sibling such as MyFurniture_Pack2 from passing the prefix test. An
     * entry that resolves to the folder itself is rejected as well.
     */
    public static File newFile(File destinationDir, ZipEntry zipEntry) throws IOException {
        File destFile = new File(destinationDir, zipEntry.getName());

        String destDirPath = destinationDir.getCanonicalPath();
        String destFilePath = destFile.getCanonicalPath();

        if (!destFilePath.startsWith(destDirPath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
        }

        return destFile;
    }
}
