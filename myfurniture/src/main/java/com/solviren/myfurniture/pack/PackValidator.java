package com.solviren.myfurniture.pack;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solviren.myfurniture.MyFurniture;
import com.solviren.score.utils.logging.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Post-pack validation that checks all PNGs and JSONs in a pack ZIP
 * for structural correctness.
 *
 * Checks:
 * - PNG magic bytes and valid dimensions
 * - JSON parseability and basic model/item structure
 * - Non-power-of-two texture count
 */
public class PackValidator {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * The standard 8-byte PNG file signature.
     */
    private static final byte[] PNG_MAGIC = {(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A};

    private int pngChecked = 0;
    private int pngErrors = 0;
    private int jsonChecked = 0;
    private int jsonErrors = 0;
    private int nonPotWarnings = 0;

    /**
     * Validate all entries in the given ZIP file.
     *
     * @param zipFile the pack ZIP to validate
     * @return true if validation passed (no critical errors)
     */
    public boolean validate(File zipFile) {
        if (!zipFile.exists()) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "&cPack validation failed: file not found: " + zipFile.getPath());
            return false;
        }

        // The counters are reset at the start of each run, so one validator instance can be
        // reused.
        pngChecked = 0;
        nonPotWarnings = 0;
        pngErrors = 0;
        jsonChecked = 0;
        jsonErrors = 0;

        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    zis.closeEntry();
                    continue;
                }
                String name = entry.getName();
                byte[] content = readEntry(zis);

                if (name.endsWith(".png")) {
                    validatePng(name, content);
                } else if (name.endsWith(".json") && !name.equals("pack.mcmeta")) {
                    validateJson(name, content);
                }

                zis.closeEntry();
            }
        } catch (IOException e) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "&cPack validation error: " + e.getMessage());
            return false;
        }

        String summary = "&ePack validation: &a" + pngChecked + " PNGs checked (" + pngErrors + " errors), "
                + "&a" + jsonChecked + " JSONs checked (" + jsonErrors + " errors)";
        if (nonPotWarnings > 0) {
            summary += " &7(" + nonPotWarnings + " non-power-of-two textures)";
        }
        Utils.sendConsoleMsg(MyFurniture.plugin, summary);

        return pngErrors == 0 && jsonErrors == 0;
    }

    /**
     * Validate a PNG file by checking magic bytes and reading IHDR dimensions.
     */
    private void validatePng(String entryName, byte[] content) {
        pngChecked++;

        // 24 bytes is the minimum needed to read the signature (8), the IHDR length and type (8),
        // then width (4) and height (4).
        if (content.length < 24) {
            logWarning(entryName, "PNG file is too small (" + content.length + " bytes)");
            pngErrors++;
            return;
        }

        // Check magic bytes
        for (int i = 0; i < PNG_MAGIC.length; i++) {
            if (content[i] != PNG_MAGIC[i]) {
                logWarning(entryName, "Invalid PNG magic bytes — file may be corrupted");
                pngErrors++;
                return;
            }
        }

        // Read IHDR chunk — width is at offset 16, height at offset 20 (4 bytes each, big-endian)
        int width = ByteBuffer.wrap(content, 16, 4).order(java.nio.ByteOrder.BIG_ENDIAN).getInt();
        int height = ByteBuffer.wrap(content, 20, 4).order(java.nio.ByteOrder.BIG_ENDIAN).getInt();

        if (width <= 0 || height <= 0) {
            logWarning(entryName, "Invalid PNG dimensions: " + width + "x" + height);
            pngErrors++;
            return;
        }

        // Count non-power-of-two dimensions
        if (!isPowerOfTwo(width) || !isPowerOfTwo(height)) {
            nonPotWarnings++;
            // Not a hard error — only counted for the summary
        }
    }

    /**
     * Validate a JSON file by checking it's parseable.
     * Specific checks for model and item JSONs.
     */
    private void validateJson(String entryName, byte[] content) {
        jsonChecked++;

        String jsonStr = new String(content, StandardCharsets.UTF_8);
        JsonNode root;
        try {
            root = MAPPER.readTree(jsonStr);
        } catch (Exception e) {
            logWarning(entryName, "Invalid JSON: " + e.getMessage());
            jsonErrors++;
            return;
        }

        // Determine file type by path
        if (entryName.contains("/models/")) {
            validateModelJson(entryName, root);
        } else if (entryName.contains("/items/")) {
            validateItemJson(entryName, root);
        }
        // Other JSONs only get the general parse check
    }

    /**
     * Validate a model JSON root node for structural correctness.
     */
    private void validateModelJson(String entryName, JsonNode root) {
        if (!root.isObject()) {
            logWarning(entryName, "Model JSON root is not an object");
            jsonErrors++;
            return;
        }

        boolean hasParent = root.has("parent");
        boolean hasElements = root.has("elements");
        boolean hasTextures = root.has("textures");

        // A model needs at least one of these keys. An empty object "{}" counts as an error.
        if (!hasParent && !hasElements && !hasTextures) {
            logWarning(entryName, "Model JSON has no 'parent', 'elements', or 'textures' fields");
            jsonErrors++;
        }
    }

    /**
     * Validate an item JSON root node for structural correctness.
     */
    private void validateItemJson(String entryName, JsonNode root) {
        if (!root.isObject()) {
            logWarning(entryName, "Item JSON root is not an object");
            jsonErrors++;
            return;
        }

        if (!root.has("model")) {
            logWarning(entryName, "Item JSON missing 'model' field");
            jsonErrors++;
        }
    }

    private static boolean isPowerOfTwo(int n) {
        // Clearing the lowest set bit leaves zero only for powers of two. For example, 16 & 15 =
        // 0, but 24 & 23 = 16.
        return n > 0 && (n & (n - 1)) == 0;
    }

    private byte[] readEntry(ZipInputStream zis) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = zis.read(buffer)) > 0) {
            baos.write(buffer, 0, len);
        }
        return baos.toByteArray();
    }

    private void logWarning(String entryName, String message) {
        Utils.sendConsoleMsg(MyFurniture.plugin, "&6[PackValidator] &e" + entryName + "&7: " + message);
    }

    /**
     * Get the number of PNG files with validation errors.
     */
    public int getPngErrors() { return pngErrors; }

    /**
     * Get the number of JSON files with validation errors.
     */
    public int getJsonErrors() { return jsonErrors; }
}
