/*
 * Loads a JSON model definition into two insertion-ordered maps, one of bones by name and one of
 * animations by name. loadConfig reads rotationMode, then turns each bones entry into a Bone. It
 * then reads each animations entry, whose bones object holds per-bone keyframe arrays that become
 * KeyFrame lists. AnimatedDisplay reads both maps, so loadConfig must run before placing or
 * playing.
 */
package com.solviren.myfurniture.__animateddisplay__.tryy;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.solviren.score.SolvirenDev;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntityTextureConfig {

    /*
        Store the animations and the bones
     */
    public LinkedHashMap<String, Animation> animations = new LinkedHashMap<>();
    /**
     * Insertion order follows the file, and AnimatedDisplay places bones in this order; a repeated
     * bone name replaces the earlier entry.
     */
    public LinkedHashMap<String, Bone> bones = new LinkedHashMap<>();

    /**
     * Any exception is caught and printed, such as a missing field making get return null or a
     * failed ArrayNode cast. Whatever bones and animations were added before it stay in the maps.
     * Calling this twice adds to the same maps.
     */
    public void loadConfig(String definitionFile) {
        ObjectMapper objectMapper = new ObjectMapper();

        try(Reader reader = new FileReader(definitionFile)) {

            JsonNode jsonNode = objectMapper.readTree(reader);
            // The mode is resolved and logged only; an unknown string gives null.
            String rotationMode = jsonNode.get("rotationMode").asText();
            RotationMode rotationModeEnum = RotationMode.getRotationMode(rotationMode);
            SolvirenDev.testMsg("rotationMode: " + rotationModeEnum, true);

            ArrayNode bonesDef = (ArrayNode) jsonNode.get("bones");
            for(JsonNode boneDef : bonesDef) {

                String name = boneDef.get("name").asText();

                String boneType = boneDef.get("boneType").asText();
                // An unrecognised boneType leaves the bone's type null instead of failing.
                BoneType boneTypeEnum = BoneType.getBoneType(boneType);

                List<String> parents = new ArrayList<>();
                ArrayNode parentsDef = (ArrayNode) boneDef.get("parents");
                for(JsonNode parentDef : parentsDef) {
                    parents.add(parentDef.asText());
                }

                // pos and rot must each hold at least three numbers; a shorter array makes get
                // return null and aborts the load.
                ArrayNode posDef = (ArrayNode) boneDef.get("pos");
                double x = posDef.get(0).asDouble();
                double y = posDef.get(1).asDouble();
                double z = posDef.get(2).asDouble();

                Position position = new Position(x, y, z);

                ArrayNode rotDef = (ArrayNode) boneDef.get("rot");
                double rx = rotDef.get(0).asDouble();
                double ry = rotDef.get(1).asDouble();
                double rz = rotDef.get(2).asDouble();

                // Rotation takes floats, so the doubles are narrowed here.
                Rotation rotation = new Rotation((float) rx, (float) ry, (float) rz);

                Bone bone = new Bone(name, boneTypeEnum, parents, position, rotation);

                bones.put(name, bone);
            }

            ArrayNode animationsDef = (ArrayNode) jsonNode.get("animations");
            for(JsonNode animationDef : animationsDef) {
                String name = animationDef.get("name").asText();
                String loopMode = animationDef.get("loopMode").asText();
                String animType = animationDef.get("animType").asText();
                long length = animationDef.get("length").asLong();
                double maxDistance = animationDef.get("maxDistance").asDouble();
                Map<String, List<KeyFrame>> keyFrames = new HashMap<>();
                // bones is an object whose field names are bone names, each holding a keyframes
                // array in play order.
                JsonNode animBonesDef = animationDef.get("bones");
                Iterator<String> animBonesIterator = animBonesDef.fieldNames();
                while (animBonesIterator.hasNext()) {
                    String boneName = animBonesIterator.next();
                    JsonNode animBoneDef = animBonesDef.get(boneName);
                    SolvirenDev.testMsg("boneName: " + boneName, true);
                    ArrayNode keyFramesDef = (ArrayNode) animBoneDef.get("keyframes");

                    // Tracks whether every keyframe equals the one before it in both pos and rot,
                    // using Position.equals and Rotation.equals. A bone whose frames never change
                    // is dropped, so playAnimation schedules nothing for it. Example: two frames
                    // that are both (0,0,0) keep it true and the bone is removed; a single frame
                    // also stays true and is removed.
                    boolean allTheSame = true;
                    Position lastPos = null;
                    Rotation lastRot = null;

                    for(JsonNode keyFrameDef : keyFramesDef) {
                        ArrayNode posDef = (ArrayNode) keyFrameDef.get("pos");
                        double x = posDef.get(0).asDouble();
                        double y = posDef.get(1).asDouble();
                        double z = posDef.get(2).asDouble();
                        Position position = new Position(x, y, z);
                        if(allTheSame) {
                            if(lastPos != null) {
                                if(!lastPos.equals(position)) {
                                    allTheSame = false;
                                }
                            }
                        }
                        lastPos = position;

                        ArrayNode rotDef = (ArrayNode) keyFrameDef.get("rot");
                        double rx = rotDef.get(0).asDouble();
                        double ry = rotDef.get(1).asDouble();
                        double rz = rotDef.get(2).asDouble();
                        Rotation rotation = new Rotation((float) rx, (float) ry, (float) rz);
                        if(allTheSame) {
                            if(lastRot != null) {
                                if(!lastRot.equals(rotation)) {
                                    allTheSame = false;
                                }
                            }
                        }
                        lastRot = rotation;

                        KeyFrame keyFrame = new KeyFrame(position, rotation);
                        // The list is created on the first frame, so a bone with an empty
                        // keyframes array never gets an entry.
                        List<KeyFrame> keyFramesForBone = keyFrames.computeIfAbsent(boneName, k -> new ArrayList<>());
                        keyFramesForBone.add(keyFrame);
                    }

                    if(allTheSame) {
                        SolvirenDev.testMsg("All keyframes are the same for bone " + boneName + " in animation " + name, true);
                        keyFrames.remove(boneName);
                    }
                }
                Animation animation = new Animation(name, animType, maxDistance, loopMode, length, keyFrames);

                // A repeated animation name replaces the earlier one.
                animations.put(name, animation);
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live field map, not a copy.
     */
    public LinkedHashMap<String, Animation> getAnimations() {
        return animations;
    }

    public LinkedHashMap<String, Bone> getBones() {
        return bones;
    }
}
