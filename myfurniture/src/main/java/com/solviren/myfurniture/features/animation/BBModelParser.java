/*
 * Reads a Blockbench model's JSON tree and fills four results: the model name, bones, cube
 * elements and animations, which callers read through the getters after parse returns. Element
 * JSON is first indexed by UUID, then the outliner tree is walked depth-first so that each bone is
 * recorded and each element reference under a bone becomes an element tagged with that bone's
 * UUID. Animations are read last; their keyframes are grouped under the animator keys and sorted
 * before the animation is stored.
 */
package com.solviren.myfurniture.features.animation;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;

import org.joml.Vector3f;

/**
 * Pure Java parser for .bbmodel files (Blockbench format).
 * Reads JSON structure to extract bones, elements, and animations.
 */
public class BBModelParser {

    /**
     * One shared mapper serves every parser instance; it is used here only to read trees.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Keyed by bone UUID; insertion order follows the outliner walk, so a parent bone always
     * precedes its children.
     */
    @Getter
    private final Map<String, BBModelBone> bones = new LinkedHashMap<>();
    /**
     * Holds only elements that the outliner lists under some bone; elements absent from the
     * outliner never get parsed.
     */
    @Getter
    private final Map<String, BBModelElement> elements = new LinkedHashMap<>();
    @Getter
    private final List<BBModelAnimation> animations = new ArrayList<>();
    @Getter
    private String modelName;

    // Raw element JSON storage for two-pass parsing
    private final Map<String, JsonNode> rawElements = new HashMap<>();

    /**
     * Parse a .bbmodel file.
     */
    public void parse(File file) throws IOException {
        JsonNode root = MAPPER.readTree(file);

        // Without a "name" key the file name is used, so "chair.bbmodel" yields "chair".
        this.modelName = root.has("name") ? root.get("name").asText("unknown") : file.getName().replace(".bbmodel", "");

        // First pass: gather all raw element JSON by UUID
        if (root.has("elements")) {
            for (JsonNode elem : root.get("elements")) {
                // Elements without a UUID cannot be referenced from the outliner, so they are not
                // indexed.
                String uuid = elem.has("uuid") ? elem.get("uuid").asText() : "";
                if (!uuid.isEmpty()) {
                    rawElements.put(uuid, elem);
                }
            }
        }

        // Second pass: parse outliner hierarchy (bones + element assignment)
        if (root.has("outliner")) {
            // Top-level calls pass a null parent, so only bones are created at the root level.
            parseOutliner(root.get("outliner"), null);
        }

        // Parse animations
        if (root.has("animations")) {
            for (JsonNode animNode : root.get("animations")) {
                parseAnimation(animNode);
            }
        }
    }

    /**
     * Recursively parse the outliner tree.
     * Each node is either:
     * - A string (UUID reference to an element)
     * - An object with {uuid, name, origin, rotation, children: [...]}
     */
    private void parseOutliner(JsonNode outlinerArray, BBModelBone parent) {
        for (JsonNode node : outlinerArray) {
            if (node.isTextual()) {
                // This is an element UUID reference
                String elemUuid = node.asText();
                JsonNode raw = rawElements.get(elemUuid);
                // A UUID string at the root (no parent bone) or one with no matching element is
                // skipped.
                if (raw != null && parent != null) {
                    BBModelElement element = parseElement(raw, parent.getUuid());
                    if (element != null) {
                        elements.put(elemUuid, element);
                        parent.getElementUuids().add(elemUuid);
                    }
                }
            } else if (node.isObject()) {
                // This is a bone group
                String uuid = node.has("uuid") ? node.get("uuid").asText() : UUID.randomUUID().toString();
                // A group with no "uuid" gets a random one, so its bone key differs on every
                // parse.
                String name = node.has("name") ? node.get("name").asText() : "bone";
                Vector3f origin = parseVector3f(node.get("origin"));
                Vector3f rotation = parseVector3f(node.get("rotation"));

                BBModelBone bone = new BBModelBone(uuid, name, origin, rotation);
                // A repeated UUID replaces the earlier bone in the map, but the earlier one stays
                // linked as a child of its parent.
                bones.put(uuid, bone);

                // The bone is attached before recursing, so children are added into an already
                // linked subtree.
                if (parent != null) {
                    parent.addChild(bone);
                }

                // Recurse into children
                if (node.has("children")) {
                    parseOutliner(node.get("children"), bone);
                }
            }
        }
    }

    /**
     * Parse a single cube element from raw JSON.
     */
    private BBModelElement parseElement(JsonNode raw, String parentBoneUuid) {
        String uuid = raw.has("uuid") ? raw.get("uuid").asText() : UUID.randomUUID().toString();
        String name = raw.has("name") ? raw.get("name").asText() : "cube";

        float[] from = parseFloatArray(raw.get("from"));
        float[] to = parseFloatArray(raw.get("to"));
        // Both corners need at least three numbers; otherwise the element is dropped and not
        // assigned to the bone.
        if (from == null || to == null) return null;

        Vector3f origin = parseVector3f(raw.get("origin"));

        // Rotation stays null when the key is absent, and parseVector3f also yields null for a
        // short or non-array value.
        Vector3f rotation = null;
        if (raw.has("rotation")) {
            rotation = parseVector3f(raw.get("rotation"));
        }

        JsonNode faces = raw.has("faces") ? raw.get("faces") : null;

        return new BBModelElement(uuid, name, from, to, origin, rotation, parentBoneUuid, faces);
    }

    /**
     * Parse an animation section.
     */
    private void parseAnimation(JsonNode animNode) {
        String name = animNode.has("name") ? animNode.get("name").asText() : "animation";
        // Missing length defaults to one second and missing loop mode to "once".
        float length = animNode.has("length") ? animNode.get("length").floatValue() : 1f;
        String loop = animNode.has("loop") ? animNode.get("loop").asText() : "once";

        BBModelAnimation animation = new BBModelAnimation(name, length, loop);

        if (animNode.has("animators")) {
            // Each animator key is used as the bone UUID for its keyframes; it is not checked
            // against the parsed bones.
            var fields = animNode.get("animators").fields();
            while (fields.hasNext()) {
                var entry = fields.next();
                String boneUuid = entry.getKey();
                JsonNode animatorNode = entry.getValue();

                if (animatorNode.has("keyframes")) {
                    for (JsonNode kfNode : animatorNode.get("keyframes")) {
                        BBModelKeyframe keyframe = parseKeyframe(kfNode);
                        if (keyframe != null) {
                            animation.addKeyframe(boneUuid, keyframe);
                        }
                    }
                }
            }
        }

        // Sorting happens once after all keyframes are added, so the file's keyframe order does
        // not matter.
        animation.sortKeyframes();
        animations.add(animation);
    }

    /**
     * Parse a single keyframe.
     * Data points can have values as numbers or strings.
     */
    private BBModelKeyframe parseKeyframe(JsonNode kfNode) {
        float time = kfNode.has("time") ? kfNode.get("time").floatValue() : 0f;
        String channelStr = kfNode.has("channel") ? kfNode.get("channel").asText() : "position";
        String interpStr = kfNode.has("interpolation") ? kfNode.get("interpolation").asText() : "linear";

        BBModelKeyframe.Channel channel;
        try {
            // Channel names match the enum case-insensitively, in any server locale; a keyframe on
            // an unknown channel is dropped entirely rather than defaulted.
            channel = BBModelKeyframe.Channel.valueOf(channelStr.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null; // Skip unknown channels
        }

        BBModelKeyframe.Interpolation interpolation;
        try {
            interpolation = BBModelKeyframe.Interpolation.valueOf(interpStr.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            interpolation = BBModelKeyframe.Interpolation.LINEAR;
        }

        // Without data points the keyframe keeps a zero vector.
        float x = 0, y = 0, z = 0;
        if (kfNode.has("data_points") && kfNode.get("data_points").isArray()
                && kfNode.get("data_points").size() > 0) {
            // Only the first data point is read; any further points in the array are ignored.
            JsonNode dp = kfNode.get("data_points").get(0);
            x = parseFloatVal(dp, "x");
            y = parseFloatVal(dp, "y");
            z = parseFloatVal(dp, "z");
        }

        return new BBModelKeyframe(time, channel, interpolation, x, y, z);
    }

    /**
     * Parse a float from a JSON node that might be a number or a string.
     */
    private float parseFloatVal(JsonNode node, String field) {
        // A missing axis reads as 0, so {"x": 5} gives (5, 0, 0).
        if (!node.has(field)) return 0f;
        JsonNode val = node.get(field);
        if (val.isNumber()) {
            return val.floatValue();
        }
        // String values are trimmed before parsing, so " 2.5 " gives 2.5, while text that is not a
        // number, such as "abc", gives 0.
        try {
            return Float.parseFloat(val.asText().trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    private float[] parseFloatArray(JsonNode node) {
        // Returns null for a missing or non-array node or one with fewer than three entries;
        // entries past the third are ignored, so [1, 2, 3, 4] gives {1, 2, 3}.
        if (node == null || !node.isArray() || node.size() < 3) return null;
        return new float[]{node.get(0).floatValue(), node.get(1).floatValue(), node.get(2).floatValue()};
    }

    private Vector3f parseVector3f(JsonNode node) {
        if (node == null || !node.isArray() || node.size() < 3) return null;
        return new Vector3f(node.get(0).floatValue(), node.get(1).floatValue(), node.get(2).floatValue());
    }
}
