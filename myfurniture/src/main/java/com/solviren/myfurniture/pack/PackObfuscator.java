package com.solviren.myfurniture.pack;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.solviren.myfurniture.MyFurniture;
import com.solviren.score.utils.logging.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Post-ZIP pack obfuscator that renames model and texture paths to random hex strings.
 * Operates on the final .zip file, preserving its filename.
 *
 * Obfuscates:
 * - Model file paths and internal parent/texture references
 * - Texture file paths and their references in model and font JSONs (equipment textures keep
 *   their paths: an equipment layer names them only implicitly)
 * - The model references inside item and blockstate JSONs (their paths stay: they are the item
 *   model ids the furniture use, and the block ids)
 */
public class PackObfuscator {

    /**
     * Keys are resource keys of the form "namespace:path", with no folder prefix or extension;
     * values are the randomly renamed keys. Filled by buildMappings and read back when JSON
     * references are rewritten.
     */
    private final Map<String, String> modelPathMapping = new HashMap<>();
    private final Map<String, String> texturePathMapping = new HashMap<>();
    /**
     * Maps full ZIP entry paths to their renamed paths. Entries not in this map are written out
     * under their original names.
     */
    private final Map<String, String> entryPathMapping = new HashMap<>();
    /**
     * LinkedHashMap keeps the ZIP's entry order, so the rewritten archive lists entries in the
     * order they were read. A null value marks a directory entry.
     */
    private final Map<String, byte[]> fileContents = new LinkedHashMap<>();
    private final ObjectMapper mapper;

    public PackObfuscator() {
        this.mapper = new ObjectMapper();
        this.mapper.enable(SerializationFeature.INDENT_OUTPUT);
    }

    /**
     * Obfuscate the model and texture paths in the given ZIP file.
     * Rewrites the ZIP in-place preserving the original filename.
     *
     * @param zipFile the pack ZIP file to obfuscate
     * @return true if obfuscation succeeded
     */
    public boolean obfuscate(File zipFile) {
        if (!zipFile.exists()) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "&cPack obfuscation failed: file not found: " + zipFile.getPath());
            return false;
        }

        // The order of steps matters: the mappings have to be complete before any JSON is
        // rewritten, and all contents have to be final before the ZIP is written. The state is
        // never cleared, so each instance should be used for one pack only.
        try {
            // Step 1: Read all ZIP entries
            readZipEntries(zipFile);

            // Step 2: Build path mappings (original path -> obfuscated path)
            buildMappings();

            // Step 3: Rewrite JSON file contents with updated references
            rewriteModelJsonFiles();
            rewriteItemJsonFiles();

            // Step 4: Write the obfuscated ZIP back
            writeObfuscatedZip(zipFile);

            Utils.sendConsoleMsg(MyFurniture.plugin, "&ePack obfuscation complete: "
                    + modelPathMapping.size() + " models, " + texturePathMapping.size() + " textures obfuscated");
            return true;
        } catch (Exception e) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "&cPack obfuscation failed: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Read all entries from the ZIP into memory.
     */
    private void readZipEntries(File zipFile) throws IOException {
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    // A null value stands for a directory, so later passes have to skip null
                    // contents.
                    fileContents.put(entry.getName(), null); // mark directories
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int len;
                    // Reads until end of entry. For a ZipInputStream a return of 0 only happens at
                    // the end of the entry, so stopping on a value that is not positive is
                    // correct.
                    while ((len = zis.read(buffer)) > 0) {
                        baos.write(buffer, 0, len);
                    }
                    fileContents.put(entry.getName(), baos.toByteArray());
                }
                zis.closeEntry();
            }
        }
    }

    /**
     * Build the mapping from original paths/references to obfuscated ones.
     * Only obfuscates files under assets/<namespace>/models/ and assets/<namespace>/textures/;
     * the files of assets/<namespace>/items/, blockstates/ and font/ keep their paths
     */
    private void buildMappings() {
        for (String entryPath : fileContents.keySet()) {
            byte[] content = fileContents.get(entryPath);
            if (content == null) continue; // directory entry

            // Match model files: assets/<namespace>/models/<path>.json
            if (entryPath.matches("assets/[^/]+/models/.+\\.json")) {
                String obfuscatedEntry = obfuscateAssetPath(entryPath, ".json");
                entryPathMapping.put(entryPath, obfuscatedEntry);

                // Map the resource reference (e.g., "minecraft:block/my_model" or "namespace:furniture/model")
                String originalResourceKey = entryToResourceKey(entryPath, "models", ".json");
                String obfuscatedResourceKey = entryToResourceKey(obfuscatedEntry, "models", ".json");
                if (originalResourceKey != null && obfuscatedResourceKey != null) {
                    modelPathMapping.put(originalResourceKey, obfuscatedResourceKey);
                }
            }
            // Match texture files: assets/<namespace>/textures/<path>.png, except the equipment
            // textures, which an equipment layer finds by their name
            else if (entryPath.matches("assets/[^/]+/textures/.+\\.png") && !entryPath.matches("assets/[^/]+/textures/entity/equipment/.+")) {
                String obfuscatedEntry = obfuscateAssetPath(entryPath, ".png");
                entryPathMapping.put(entryPath, obfuscatedEntry);
                // An animated texture's metadata file follows its png
                if (fileContents.containsKey(entryPath + ".mcmeta")) {
                    entryPathMapping.put(entryPath + ".mcmeta", obfuscatedEntry + ".mcmeta");
                }

                String originalResourceKey = entryToResourceKey(entryPath, "textures", ".png");
                String obfuscatedResourceKey = entryToResourceKey(obfuscatedEntry, "textures", ".png");
                if (originalResourceKey != null && obfuscatedResourceKey != null) {
                    texturePathMapping.put(originalResourceKey, obfuscatedResourceKey);
                }
            }
            // Item, blockstate and font JSONs are keyed under their own path: the name is the item
            // model id the furniture use (or the block or font id), so only the model and texture
            // references inside are rewritten
            else if (entryPath.matches("assets/[^/]+/(items|blockstates|font)/.+\\.json")) {
                entryPathMapping.put(entryPath, entryPath);
            }
        }
    }

    /**
     * Generate an obfuscated version of an asset path by replacing the filename
     * with a random hex string, keeping the directory structure intact.
     */
    private String obfuscateAssetPath(String entryPath, String extension) {
        // Keep directory structure: assets/namespace/models/subdir/
        int lastSlash = entryPath.lastIndexOf('/');
        // If the path has no slash, lastSlash is -1 and the directory is the empty string. The
        // regexes in buildMappings always pass paths that contain slashes.
        String directory = entryPath.substring(0, lastSlash + 1);
        // 12 hex characters give 48 random bits. Names are not checked for collisions; if two
        // files in one folder received the same name, one would overwrite the other in the written
        // ZIP.
        String obfuscatedName = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        return directory + obfuscatedName + extension;
    }

    /**
     * Convert an asset ZIP entry path to a resource key.
     * e.g., "assets/minecraft/models/block/my_model.json" -> "minecraft:block/my_model"
     */
    private String entryToResourceKey(String entryPath, String assetType, String extension) {
        // Strip "assets/" prefix
        String withoutAssets = entryPath.substring("assets/".length());
        int slashIdx = withoutAssets.indexOf('/');
        if (slashIdx < 0) return null;

        String namespace = withoutAssets.substring(0, slashIdx);
        String afterNamespace = withoutAssets.substring(slashIdx + 1);

        // Strip the asset type prefix (e.g., "models/" or "textures/")
        String prefix = assetType + "/";
        if (!afterNamespace.startsWith(prefix)) return null;

        String resourcePath = afterNamespace.substring(prefix.length());
        // Strip file extension
        if (resourcePath.endsWith(extension)) {
            resourcePath = resourcePath.substring(0, resourcePath.length() - extension.length());
        }
        return namespace + ":" + resourcePath;
    }

    /**
     * Rewrite model JSON files to use obfuscated parent paths and texture references.
     */
    private void rewriteModelJsonFiles() {
        // Second pass: the mappings must be fully built first
        for (Map.Entry<String, String> entry : new HashMap<>(entryPathMapping).entrySet()) {
            String originalPath = entry.getKey();
            if (!originalPath.matches("assets/[^/]+/models/.+\\.json")) continue;

            byte[] content = fileContents.get(originalPath);
            if (content == null) continue;

            try {
                JsonNode root = mapper.readTree(new String(content, StandardCharsets.UTF_8));
                boolean modified = false;

                // Update "parent" reference
                if (root.has("parent")) {
                    // References are looked up after being normalized to "minecraft:" when they
                    // have no namespace, so vanilla parents such as "block/cube" that are not in
                    // the pack are left unchanged.
                    String parent = root.get("parent").asText();
                    String remapped = remapModelReference(parent);
                    if (remapped != null) {
                        ((ObjectNode) root).set("parent", new TextNode(remapped));
                        modified = true;
                    }
                }

                // Update "textures" references
                if (root.has("textures") && root.get("textures").isObject()) {
                    ObjectNode textures = (ObjectNode) root.get("textures");
                    Iterator<Map.Entry<String, JsonNode>> fields = textures.fields();
                    // Updates are collected first and applied after iteration, so the textures
                    // object is not changed while its fields() iterator is still in use.
                    Map<String, String> updates = new HashMap<>();
                    while (fields.hasNext()) {
                        Map.Entry<String, JsonNode> field = fields.next();
                        String texRef = field.getValue().asText();
                        // Skip texture variable references (#particle, #0, etc.)
                        if (texRef.startsWith("#")) continue;
                        String remapped = remapTextureReference(texRef);
                        if (remapped != null) {
                            updates.put(field.getKey(), remapped);
                            modified = true;
                        }
                    }
                    for (Map.Entry<String, String> update : updates.entrySet()) {
                        textures.set(update.getKey(), new TextNode(update.getValue()));
                    }
                }

                if (modified) {
                    // Rewritten files are pretty-printed because INDENT_OUTPUT is on. Files with
                    // no matching reference keep their original bytes exactly.
                    fileContents.put(originalPath, mapper.writeValueAsBytes(root));
                }
            } catch (Exception e) {
                // A file that can't be parsed as JSON keeps its references
                Utils.sendConsoleMsg(MyFurniture.plugin, "&cPack obfuscation: can't read " + originalPath + ", its references stay unchanged (" + e.getMessage() + ")");
            }
        }
    }

    /**
     * Rewrite item, blockstate and font JSON files to use obfuscated model and texture references.
     */
    private void rewriteItemJsonFiles() {
        for (Map.Entry<String, String> entry : new HashMap<>(entryPathMapping).entrySet()) {
            String originalPath = entry.getKey();
            if (!originalPath.matches("assets/[^/]+/(items|blockstates|font)/.+\\.json")) continue;

            byte[] content = fileContents.get(originalPath);
            if (content == null) continue;

            try {
                JsonNode root = mapper.readTree(new String(content, StandardCharsets.UTF_8));
                boolean modified = rewriteItemModelNode(root);
                if (modified) {
                    fileContents.put(originalPath, mapper.writeValueAsBytes(root));
                }
            } catch (Exception e) {
                Utils.sendConsoleMsg(MyFurniture.plugin, "&cPack obfuscation: can't read " + originalPath + ", its references stay unchanged (" + e.getMessage() + ")");
            }
        }
    }

    /**
     * Recursively rewrite the textual "model" references and font texture "file" references in an
     * item, blockstate or font JSON node, through every nested object and array (condition
     * branches, select cases, range-dispatch entries, fallbacks, blockstate variants and parts).
     */
    private boolean rewriteItemModelNode(JsonNode node) {
        if (node == null || !node.isContainerNode()) return false;
        boolean modified = false;
        if (node.isArray()) {
            for (JsonNode element : node) modified |= rewriteItemModelNode(element);
            return modified;
        }
        ObjectNode obj = (ObjectNode) node;

        // Check for "model" field with a resource reference
        if (obj.has("model") && obj.get("model").isTextual()) {
            String modelRef = obj.get("model").asText();
            String remapped = remapModelReference(modelRef);
            if (remapped != null) {
                obj.set("model", new TextNode(remapped));
                modified = true;
            }
        }

        // A font's bitmap "file" is a texture reference with its ".png"
        if (obj.has("file") && obj.get("file").asText().endsWith(".png")) {
            String file = obj.get("file").asText();
            String remapped = remapTextureReference(file.substring(0, file.length() - ".png".length()));
            if (remapped != null) {
                obj.set("file", new TextNode(remapped + ".png"));
                modified = true;
            }
        }

        // Nested objects and arrays, under any key
        for (JsonNode child : obj) {
            modified |= rewriteItemModelNode(child);
        }

        return modified;
    }

    /**
     * Remap a model resource reference through the mapping.
     */
    private String remapModelReference(String reference) {
        if (reference == null) return null;
        // A reference with no namespace defaults to "minecraft". So "block/x" only matches a pack
        // file that is stored under assets/minecraft/models/block/x.json.
        String normalized = reference.contains(":") ? reference : "minecraft:" + reference;
        return modelPathMapping.get(normalized);
    }

    /**
     * Remap a texture resource reference through the mapping.
     */
    private String remapTextureReference(String reference) {
        if (reference == null) return null;
        String normalized = reference.contains(":") ? reference : "minecraft:" + reference;
        return texturePathMapping.get(normalized);
    }

    /**
     * Write the modified entries back to a ZIP file, preserving the original filename.
     */
    private void writeObfuscatedZip(File outputFile) throws IOException {
        // The ZIP is written to a sibling ".tmp" file first, so the original is only replaced
        // after the new archive has been closed completely.
        File tempFile = new File(outputFile.getParent(), outputFile.getName() + ".tmp");

        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(tempFile))) {
            for (Map.Entry<String, byte[]> entry : fileContents.entrySet()) {
                String originalPath = entry.getKey();
                String outputPath = entryPathMapping.getOrDefault(originalPath, originalPath);
                byte[] content = entry.getValue();

                if (content == null) {
                    // Directory entry
                    zos.putNextEntry(new ZipEntry(outputPath.endsWith("/") ? outputPath : outputPath + "/"));
                    zos.closeEntry();
                } else {
                    zos.putNextEntry(new ZipEntry(outputPath));
                    zos.write(content);
                    zos.closeEntry();
                }
            }
        }

        // Replace original file with obfuscated version
        if (outputFile.exists()) {
            // The return value of delete is ignored. If the delete fails, renameTo fails too on
            // platforms where it will not overwrite, and the exception below reports this. The
            // .tmp file is left behind in that case.
            outputFile.delete();
        }
        if (!tempFile.renameTo(outputFile)) {
            throw new IOException("Failed to replace original ZIP with obfuscated version");
        }
    }

    /**
     * Get the model path mapping (original resource key -> obfuscated resource key).
     */
    public Map<String, String> getModelPathMapping() {
        return Collections.unmodifiableMap(modelPathMapping);
    }

    /**
     * Get the texture path mapping (original resource key -> obfuscated resource key).
     */
    public Map<String, String> getTexturePathMapping() {
        return Collections.unmodifiableMap(texturePathMapping);
    }
}
