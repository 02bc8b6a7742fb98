/*
 * Reads a .bbmodel JSON file with Jackson and writes resource-pack assets into the assets folder:
 * embedded PNG textures, one model and one item definition per non-hitbox bone, and a combined
 * "full" model. generate reads the texture resolution, then runs extractTextures and
 * generateBoneModels, which finishes by calling generateFullModel. Coordinates are recentered on X
 * and Z around a center point, kept as-is on Y, scaled uniformly so no offset exceeds 24, and
 * shifted by 8. Existing files are never overwritten, and the pack cache is invalidated only when
 * something new was written.
 */
package com.solviren.myfurniture.features.animation;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.pack.PackCache;
import com.solviren.myfurniture.texturesloader.TexturesPackLoader;
import com.solviren.score.utils.logging.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joml.Vector3f;

/**
 * Auto-generates item model JSONs, model geometry JSONs, and extracts textures
 * from a .bbmodel file.
 */
public class BBModelAutoGenerator {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final float MC_MIN = -16.0f;
    private static final float MC_MAX = 32.0f;
    private static final float MC_RANGE = MC_MAX - MC_MIN; // 48
    /**
     * Every remapped coordinate gets this 8 added, so a point at the chosen center lands midway in
     * the [-16, 32] box that computeScaleFactor's 24 half-range is measured against.
     */
    private static final float MC_CENTER = (MC_MIN + MC_MAX) / 2f; // 8

    public static boolean generate(File bbmodelFile, BBModelParser parser) {
        try {
            JsonNode root = MAPPER.readTree(bbmodelFile);
            // Lowercases the name and turns every character outside a-z, 0-9 and underscore into
            // an underscore, e.g. "My Chair-2" becomes "my_chair_2"; the result names the asset
            // folders and the resource locations.
            String modelName = parser.getModelName().toLowerCase().replaceAll("[^a-z0-9_]", "_");
            String assetsFolder = TexturesPackLoader.assetsFolder;
            boolean generated = false;

            // Get texture resolution from resolution.width (e.g. 32)
            int texResolution = 16;
            if (root.has("resolution") && root.get("resolution").has("width")) {
                // asInt(16) yields 16 for a non-numeric value, and Math.max turns 0 or a negative
                // width into 1, so the 16f / texResolution division in buildBoneModelJson can
                // never divide by zero.
                texResolution = Math.max(root.get("resolution").get("width").asInt(16), 1);
            }
            // V values are scaled by resolution.height; without one the texture is square.
            int texResolutionHeight = texResolution;
            if (root.has("resolution") && root.get("resolution").has("height")) {
                texResolutionHeight = Math.max(root.get("resolution").get("height").asInt(16), 1);
            }

            // The non-short-circuit |= runs both steps even when textures were already written;
            // textures come first.
            generated |= extractTextures(root, modelName, assetsFolder);
            generated |= generateBoneModels(root, parser, modelName, assetsFolder, texResolution, texResolutionHeight);

            if (generated) {
                Utils.sendConsoleMsg(MyFurniture.plugin, "&eAuto-generated pack assets for: " + modelName);
                // Only runs when a file was newly written, so repeated calls on an already
                // generated model leave the cache alone.
                PackCache.invalidate();
            }
            return generated;
        } catch (Exception e) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "&cFailed to auto-generate assets: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Decodes each texture whose source is a base64 PNG data URI into
     * textures/item/<model>/<name>.png, skipping entries with no such source and files that
     * already exist; returns true if any file was written.
     */
    private static boolean extractTextures(JsonNode root, String modelName, String assetsFolder) throws IOException {
        if (!root.has("textures")) return false;
        File textureDir = new File(assetsFolder, "myfurniture/textures/item/" + modelName);
        boolean generated = false;
        for (JsonNode texNode : root.get("textures")) {
            String texName = texNode.has("name") ? texNode.get("name").asText("texture") : "texture";
            // Dots survive the first pass so a ".png" suffix can then be stripped, e.g. "Wood
            // Top.png" becomes "wood_top.png" and then "wood_top".
            texName = texName.toLowerCase().replaceAll("[^a-z0-9_.]", "_").replace(".png", "");
            String source = texNode.has("source") ? texNode.get("source").asText() : null;
            if (source == null || !source.startsWith("data:image/png;base64,")) continue;
            File targetFile = new File(textureDir, texName + ".png");
            if (targetFile.exists()) continue;
            // The decoder throws IllegalArgumentException on malformed base64, which aborts the
            // whole run into generate's catch.
            byte[] imageData = Base64.getDecoder().decode(source.substring("data:image/png;base64,".length()));
            targetFile.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(targetFile)) { fos.write(imageData); }
            generated = true;
        }
        return generated;
    }

    /**
     * Writes one model and one item definition per non-hitbox bone, then a combined "full" model.
     * Returns true if any model or item file was newly written.
     */
    private static boolean generateBoneModels(JsonNode root, BBModelParser parser, String modelName, String assetsFolder, int texResolution, int texResolutionHeight) throws IOException {
        // Texture list (ordered as in .bbmodel — index 0 = #0, index 1 = #1, etc.)
        List<String> textureNames = new ArrayList<>();
        // Names are sanitized exactly as in extractTextures so model texture paths match the
        // written files, and every entry is added, even one with no PNG source, so list position i
        // stays texture index #i.
        if (root.has("textures")) {
            for (JsonNode texNode : root.get("textures")) {
                String name = texNode.has("name") ? texNode.get("name").asText("texture") : "texture";
                name = name.toLowerCase().replaceAll("[^a-z0-9_.]", "_").replace(".png", "");
                textureNames.add(name);
            }
        }

        Utils.sendConsoleMsg(MyFurniture.plugin, "&7[AnimGen] Textures: " + textureNames + ", Bones: " + parser.getBones().size());

        File modelDir = new File(assetsFolder, "myfurniture/models/" + modelName);
        File itemDir = new File(assetsFolder, "myfurniture/items/" + modelName);
        boolean generated = false;

        // Compute the GLOBAL furniture center across all non-hitbox elements
        float[] globalCenter = computeGlobalCenter(parser);
        // A synthetic bone used only to carry the global center as its origin; both scaling and
        // the coordinate remap of every bone model read it.
        BBModelBone globalCenterBone = new BBModelBone("gc", "gc", new Vector3f(globalCenter[0], globalCenter[1], globalCenter[2]), null);

        // Compute a GLOBAL scale factor so all bones use the same scale
        List<BBModelElement> allVisibleElements = new ArrayList<>();
        // Elements of all non-hitbox bones feed one shared scale, so parts from different bones
        // keep their relative sizes.
        for (var bone : parser.getBones().values()) {
            if (bone.getName().equalsIgnoreCase("hitbox")) continue;
            for (String elementUuid : bone.getElementUuids()) {
                BBModelElement element = parser.getElements().get(elementUuid);
                // UUIDs with no matching parsed element are dropped silently.
                if (element != null) allVisibleElements.add(element);
            }
        }
        // Empty input yields 1.0, since the maximum offset then stays 0.
        float globalScaleFactor = computeScaleFactor(allVisibleElements, globalCenterBone);

        for (BBModelBone bone : parser.getBones().values()) {
            if (bone.getName().equalsIgnoreCase("hitbox")) continue;
            // A bone with no elements gets no model or item file.
            if (bone.getElementUuids().isEmpty()) continue;

            // Example: bone "Seat Back" is written as seat_back.json.
            String boneName = bone.getName().toLowerCase().replaceAll("[^a-z0-9_]", "_");
            List<BBModelElement> boneElements = new ArrayList<>();
            for (String elemUuid : bone.getElementUuids()) {
                BBModelElement elem = parser.getElements().get(elemUuid);
                if (elem != null) boneElements.add(elem);
            }
            if (boneElements.isEmpty()) continue;

            // Use GLOBAL center and scale for all bones (keeps everything aligned)
            bone.setModelScaleFactor(globalScaleFactor);

            // Every bone logs the same scale value, the global one.
            Utils.sendConsoleMsg(MyFurniture.plugin, "&7[AnimGen] Bone: " + boneName + " (" + boneElements.size() + " elements, scale=" + String.format("%.3f", globalScaleFactor) + ")");

            // Write model JSON
            File modelFile = new File(modelDir, boneName + ".json");
            // An existing model file is kept and not recreated.
            if (!modelFile.exists()) {
                modelFile.getParentFile().mkdirs();
                // Each bone model holds only that bone's elements but uses the global center and
                // scale, so the separate models line up when displayed together.
                String json = buildBoneModelJson(boneElements, globalCenterBone, globalScaleFactor, modelName, textureNames, texResolution, texResolutionHeight);
                Files.write(modelFile.toPath(), json.getBytes());
                generated = true;
            }

            // Write item model JSON
            File itemFile = new File(itemDir, boneName + ".json");
            // A newly written item file also sets generated, so the cache is invalidated.
            if (!itemFile.exists()) {
                itemFile.getParentFile().mkdirs();
                // Example: model "chair" with bone "seat" points to "myfurniture:chair/seat".
                String itemJson = "{\n" +
                        "  \"model\": {\n" +
                        "    \"type\": \"minecraft:model\",\n" +
                        "    \"model\": \"myfurniture:" + modelName + "/" + boneName + "\"\n" +
                        "  }\n" +
                        "}";
                Files.write(itemFile.toPath(), itemJson.getBytes());
                // createNewFile returns false without error when the marker already exists; the
                // "full" item file does not create it.
                new File(itemDir, ".bbmodel_generated").createNewFile();
                generated = true;
            }
        }

        // ─── Generate "full" model that combines ALL elements ───
        generated |= generateFullModel(parser, modelName, assetsFolder, modelDir, itemDir, textureNames, texResolution, texResolutionHeight);

        return generated;
    }

    /**
     * Generates a single "full" model combining all non-hitbox, non-hidden elements.
     */
    private static boolean generateFullModel(BBModelParser parser, String modelName, String assetsFolder,
                                              File modelDir, File itemDir, List<String> textureNames,
                                              int texResolution, int texResolutionHeight) throws IOException {
        // Find which bones are animated with SCALE [0,0,0] (hidden in base state)
        Set<String> hiddenBoneUuids = new HashSet<>();
        // Only the first animation in the list is inspected.
        if (!parser.getAnimations().isEmpty()) {
            var firstAnim = parser.getAnimations().get(0); // use first animation
            for (var entry : firstAnim.getAnimators().entrySet()) {
                var channels = entry.getValue();
                var scaleKfs = channels.get(BBModelKeyframe.Channel.SCALE);
                if (scaleKfs != null && !scaleKfs.isEmpty()) {
                    var first = scaleKfs.get(0);
                    // A bone counts as hidden only when the first SCALE keyframe in its list is
                    // exactly (0, 0, 0); a near-zero value like 0.001 keeps it visible.
                    if (first.getX() == 0 && first.getY() == 0 && first.getZ() == 0) {
                        hiddenBoneUuids.add(entry.getKey());
                    }
                }
            }
        }

        // Collect ALL elements from non-hidden bones (excluding hitbox)
        List<BBModelElement> allElements = new ArrayList<>();
        for (BBModelBone bone : parser.getBones().values()) {
            if (bone.getName().equalsIgnoreCase("hitbox")) continue;
            // Hitbox bones and bones hidden at the start of the first animation are left out of
            // the combined model.
            if (hiddenBoneUuids.contains(bone.getUuid())) continue;
            for (String elemUuid : bone.getElementUuids()) {
                BBModelElement elem = parser.getElements().get(elemUuid);
                if (elem != null) allElements.add(elem);
            }
        }
        // Nothing is written when no visible elements remain.
        if (allElements.isEmpty()) return false;

        // Compute center of all elements
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, minZ = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
        // Both from and to are checked on each axis because a corner in "from" may be larger than
        // the one in "to".
        for (BBModelElement elem : allElements) {
            for (int axis = 0; axis < 3; axis++) {
                float f = elem.getFrom()[axis], t = elem.getTo()[axis];
                if (axis == 0) { minX = Math.min(minX, Math.min(f, t)); maxX = Math.max(maxX, Math.max(f, t)); }
                if (axis == 1) { minY = Math.min(minY, Math.min(f, t)); maxY = Math.max(maxY, Math.max(f, t)); }
                if (axis == 2) { minZ = Math.min(minZ, Math.min(f, t)); maxZ = Math.max(maxZ, Math.max(f, t)); }
            }
        }

        float centerX = (minX + maxX) / 2f;
        float centerY = (minY + maxY) / 2f;
        float centerZ = (minZ + maxZ) / 2f;
        // Unlike the per-bone models, the full model is centered on its own visible elements;
        // computeGlobalCenter also counts hidden bones, so the two centers can differ.
        BBModelBone virtualBone = new BBModelBone("full", "full", new Vector3f(centerX, centerY, centerZ), null);

        float scaleFactor = computeScaleFactor(allElements, virtualBone);
        Utils.sendConsoleMsg(MyFurniture.plugin, "&7[AnimGen] Full model: " + allElements.size() + " elements, scale=" + String.format("%.3f", scaleFactor));

        File modelFile = new File(modelDir, "full.json");
        // Returns before the item file step, so an existing full.json leaves the items folder
        // untouched.
        if (modelFile.exists()) return false; // don't overwrite

        modelFile.getParentFile().mkdirs();
        String json = buildBoneModelJson(allElements, virtualBone, scaleFactor, modelName, textureNames, texResolution, texResolutionHeight);
        Files.write(modelFile.toPath(), json.getBytes());

        // Item model for "full"
        File itemFile = new File(itemDir, "full.json");
        // Writes the item file only when it is absent.
        if (!itemFile.exists()) {
            itemFile.getParentFile().mkdirs();
            String itemJson = "{\n  \"model\": {\n    \"type\": \"minecraft:model\",\n" +
                    "    \"model\": \"myfurniture:" + modelName + "/full\"\n  }\n}";
            Files.write(itemFile.toPath(), itemJson.getBytes());
        }

        // True because full.json was newly written.
        return true;
    }

    /**
     * Computes a uniform scale factor so the largest element dimension fits in MC [-16, 32].
     */
    private static float computeScaleFactor(List<BBModelElement> elements, BBModelBone bone) {
        // Measures the largest distance of any corner or pivot from the bone origin (from 0 on Y)
        // and returns 24 divided by it, or 1 when everything already fits.
        float[] boneOrigin = {bone.getOrigin().x(), bone.getOrigin().y(), bone.getOrigin().z()};
        float maxOffset = 0; // maximum distance from bone origin on any axis
        for (BBModelElement elem : elements) {
            for (int axis = 0; axis < 3; axis++) {
                // Y is measured from 0 to match buildBoneModelJson, which also keeps Y unshifted.
                float origin = axis == 1 ? 0 : boneOrigin[axis]; // Y doesn't subtract bone origin
                float recenteredFrom = elem.getFrom()[axis] - origin;
                float recenteredTo = elem.getTo()[axis] - origin;
                maxOffset = Math.max(maxOffset, Math.abs(recenteredFrom));
                maxOffset = Math.max(maxOffset, Math.abs(recenteredTo));
                // Also check element origin distance
                if (elem.getOrigin() != null) {
                    // Element pivots count too, so a rotation origin placed outside the cube still
                    // ends up in range.
                    float o = getAxis(elem.getOrigin(), axis) - origin;
                    maxOffset = Math.max(maxOffset, Math.abs(o));
                }
            }
        }
        // Max safe range from center is 24 (to stay within MC_MAX=32 from center=8)
        float halfRange = 24.0f;
        if (maxOffset <= halfRange) return 1.0f;
        // Example: an element spanning X -30 to 30 around origin 0 gives offset 30 and scale 0.8;
        // after remapping, -30 * 0.8 + 8 = -16 and 30 * 0.8 + 8 = 32, exactly the bounds.
        return halfRange / maxOffset;
    }

    /**
     * Builds the pretty-printed model JSON with texture slots, remapped elements and a GUI display
     * transform.
     */
    private static String buildBoneModelJson(List<BBModelElement> elements, BBModelBone bone,
                                              float scaleFactor, String modelName,
                                              List<String> textureNames, int texResolution, int texResolutionHeight) {
        // UV scale factors: convert bbmodel UV space to MC [0,16] space
        // e.g. if resolution.width=32, U values in bbmodel are 0-32, so multiply by 16/32=0.5; V values use resolution.height
        float uvScale = 16.0f / texResolution;
        // Example: width 32 and height 64 give uvScale 0.5 and vScale 0.25.
        float vScale = 16.0f / texResolutionHeight;
        ObjectNode model = MAPPER.createObjectNode();

        // Textures — bbmodel index-based: #0, #1, #2...
        ObjectNode textures = MAPPER.createObjectNode();
        for (int i = 0; i < textureNames.size(); i++) {
            // Keys are "0", "1", and so on, mapping to myfurniture:item/<model>/<name>, so a
            // face's "#1" resolves to the second texture.
            textures.put(String.valueOf(i), "myfurniture:item/" + modelName + "/" + textureNames.get(i));
        }
        // The particle texture is the first one and is left out when there are no textures.
        if (!textureNames.isEmpty()) {
            textures.put("particle", "myfurniture:item/" + modelName + "/" + textureNames.get(0));
        }
        model.set("textures", textures);

        float[] boneOrigin = {bone.getOrigin().x(), bone.getOrigin().y(), bone.getOrigin().z()};

        ArrayNode elementsArray = MAPPER.createArrayNode();

        for (BBModelElement elem : elements) {
            ObjectNode elemNode = MAPPER.createObjectNode();

            // Remap coordinates: subtract bone origin on X/Z, keep Y global, apply scale factor, center in MC
            ArrayNode from = MAPPER.createArrayNode();
            ArrayNode to = MAPPER.createArrayNode();
            for (int axis = 0; axis < 3; axis++) {
                float origin = axis == 1 ? 0 : boneOrigin[axis];
                // Example: bone origin X 4, element from X -2, scale 1 gives -2 - 4 + 8 = 2.
                float f = (elem.getFrom()[axis] - origin) * scaleFactor + MC_CENTER;
                float t = (elem.getTo()[axis] - origin) * scaleFactor + MC_CENTER;
                // Values are rounded to three decimals to keep the JSON short.
                from.add(round(f));
                to.add(round(t));
            }
            elemNode.set("from", from);
            elemNode.set("to", to);

            // Element rotation — preserve per-element rotations from bbmodel.
            // Also convert rotation origin coordinates and snap angle to MC-valid values.
            if (elem.getRotation() != null) {
                float rx = elem.getRotation().x(), ry = elem.getRotation().y(), rz = elem.getRotation().z();
                // Rotations that are zero on all axes are left out entirely.
                if (rx != 0 || ry != 0 || rz != 0) {
                    ObjectNode rotation = MAPPER.createObjectNode();
                    ArrayNode origin = MAPPER.createArrayNode();
                    if (elem.getOrigin() != null) {
                        for (int axis = 0; axis < 3; axis++) {
                            float orig = axis == 1 ? 0 : boneOrigin[axis];
                            // The pivot is remapped the same way as the corners so it stays
                            // attached to the scaled cube.
                            float o = (getAxis(elem.getOrigin(), axis) - orig) * scaleFactor + MC_CENTER;
                            origin.add(round(o));
                        }
                    } else {
                        origin.add(MC_CENTER); origin.add(MC_CENTER); origin.add(MC_CENTER);
                    }
                    rotation.set("origin", origin);

                    // Snap to nearest valid MC angle
                    if (rx != 0) {
                        rotation.put("axis", "x");
                        rotation.put("angle", clampAngle(rx));
                    } else if (ry != 0) {
                        rotation.put("axis", "y");
                        rotation.put("angle", clampAngle(ry));
                    } else {
                        rotation.put("axis", "z");
                        rotation.put("angle", clampAngle(rz));
                    }
                    elemNode.set("rotation", rotation);
                }
            }

            // Faces
            if (elem.getFaces() != null) {
                ObjectNode faces = MAPPER.createObjectNode();
                // Each face keeps its original key (such as "north"); only uv, texture and
                // rotation are copied.
                Iterator<Map.Entry<String, JsonNode>> faceIter = elem.getFaces().fields();
                while (faceIter.hasNext()) {
                    var faceEntry = faceIter.next();
                    ObjectNode face = MAPPER.createObjectNode();
                    JsonNode faceData = faceEntry.getValue();
                    if (faceData.has("uv")) {
                        // Scale UV from bbmodel space to MC [0,16] space
                        JsonNode uvSrc = faceData.get("uv");
                        ArrayNode uv = MAPPER.createArrayNode();
                        for (int i = 0; i < uvSrc.size(); i++) {
                            // uv is [u1, v1, u2, v2]: even indices are U, odd ones V
                            uv.add(round(uvSrc.get(i).floatValue() * (i % 2 == 0 ? uvScale : vScale)));
                        }
                        face.set("uv", uv);
                    }
                    if (faceData.has("texture")) {
                        // Indexes into the texture slots above; a value that cannot be read as an
                        // integer becomes "#0".
                        face.put("texture", "#" + faceData.get("texture").asInt(0));
                    }
                    if (faceData.has("rotation")) face.put("rotation", faceData.get("rotation").asInt(0));
                    faces.set(faceEntry.getKey(), face);
                }
                elemNode.set("faces", faces);
            }

            elementsArray.add(elemNode);
        }
        model.set("elements", elementsArray);

        // Apply proper GUI display transform for isometric view
        // Standard Minecraft item GUI: rotation: [30, 225, 0], scale: [0.625, 0.625, 0.625]
        // Translate Y: -(center_mc_y - 8) * 0.625 — so item sits centered in GUI viewport
        float guiMinY = Float.MAX_VALUE, guiMaxY = -Float.MAX_VALUE;
        // Reads the already-remapped Y values from the output nodes, so the GUI offset follows the
        // scaled model.
        for (JsonNode e : elementsArray) {
            guiMinY = Math.min(guiMinY, e.get("from").get(1).floatValue());
            guiMaxY = Math.max(guiMaxY, e.get("to").get(1).floatValue());
        }
        float guiCenterY = (guiMinY + guiMaxY) / 2f;
        // Example: Y spanning 8 to 32 has center 20, so the translation is -(20 - 8) * 0.625 =
        // -7.5.
        double guiTranslateY = -(guiCenterY - MC_CENTER) * 0.625f;
        ObjectNode display = MAPPER.createObjectNode();
        // Round translation to avoid floating point noise (e.g. 3.0625000000000004)
        double roundedTransY = Math.round(guiTranslateY * 1000.0) / 1000.0;
        try {
            // If parsing fails, the empty display node created above is kept.
            String displayJson = "{\"gui\":{\"rotation\":[30,225,0],\"translation\":[0," + roundedTransY + ",0],\"scale\":[0.625,0.625,0.625]}}";
            display = (ObjectNode) MAPPER.readTree(displayJson);
        } catch (Exception e) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "&c[AnimGen] Display JSON parse error: " + e.getMessage());
        }
        model.set("display", display);

        try {
            return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(model);
        } catch (Exception e) {
            // An empty object is still returned and written to disk by the callers.
            return "{}";
        }
    }

    /**
     * Picks the nearest of -45, -22.5, 0, 22.5 and 45; e.g. 30 becomes 22.5 and 90 becomes 45. On
     * an exact tie, the strict < keeps the lower value, so 33.75 becomes 22.5.
     */
    private static float clampAngle(float angle) {
        float[] allowed = {-45, -22.5f, 0, 22.5f, 45};
        float best = 0, bestDist = Float.MAX_VALUE;
        for (float ma : allowed) {
            float dist = Math.abs(angle - ma);
            if (dist < bestDist) { bestDist = dist; best = ma; }
        }
        return best;
    }

    /**
     * Any axis other than 0 or 1 reads z.
     */
    private static float getAxis(Vector3f v, int axis) {
        return switch (axis) {
            case 0 -> v.x();
            case 1 -> v.y();
            default -> v.z();
        };
    }

    private static float round(float v) {
        // Rounds to three decimals, e.g. 2.66666 becomes 2.667.
        return Math.round(v * 1000f) / 1000f;
    }

    /**
     * Returns the midpoint of the bounding box of every parsed element whose parent bone is not a
     * hitbox, including elements with no known parent bone. With no elements, the float sentinels
     * cancel and each coordinate is 0.
     */
    private static float[] computeGlobalCenter(BBModelParser parser) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, minZ = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;

        for (BBModelElement elem : parser.getElements().values()) {
            // Skip hitbox elements
            var parentBone = parser.getBones().get(elem.getParentBoneUuid());
            if (parentBone != null && parentBone.getName().equalsIgnoreCase("hitbox")) continue;

            minX = Math.min(minX, Math.min(elem.getFrom()[0], elem.getTo()[0]));
            minY = Math.min(minY, Math.min(elem.getFrom()[1], elem.getTo()[1]));
            minZ = Math.min(minZ, Math.min(elem.getFrom()[2], elem.getTo()[2]));
            maxX = Math.max(maxX, Math.max(elem.getFrom()[0], elem.getTo()[0]));
            maxY = Math.max(maxY, Math.max(elem.getFrom()[1], elem.getTo()[1]));
            maxZ = Math.max(maxZ, Math.max(elem.getFrom()[2], elem.getTo()[2]));
        }

        return new float[]{
                (minX + maxX) / 2f,
                (minY + maxY) / 2f,
                (minZ + maxZ) / 2f
        };
    }
}
