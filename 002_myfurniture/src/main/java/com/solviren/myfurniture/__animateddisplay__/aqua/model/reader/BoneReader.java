package com.solviren.myfurniture.__animateddisplay__.aqua.model.reader;

import com.solviren.myfurniture.__animateddisplay__.aqua.model.holder.impl.ModelBone;
import com.solviren.myfurniture.__animateddisplay__.aqua.model.reader.bone.AbstractBoneReader;
import com.solviren.myfurniture.__animateddisplay__.aqua.model.spawned.SpawnedModel;
import com.solviren.myfurniture.__animateddisplay__.aqua.model.template.TemplateBone;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a tree of template bones into the bones of a spawned model, parents before children, with
 * the given bone reader making each bone.
 */
public class BoneReader {

    private final AbstractBoneReader boneReader;

    public BoneReader(AbstractBoneReader boneReader) {
        this.boneReader = boneReader;
    }

    /**
     * Reads every root template and its children into the spawned model. Returns the bones by
     * name; a template the reader gives no bone for is skipped with its children.
     */
    public Map<String, ModelBone> read(List<TemplateBone> rootTemplates, SpawnedModel spawnedModel) {
        Map<String, ModelBone> boneMap = new LinkedHashMap<>();
        for (TemplateBone template : rootTemplates) {
            readBone(template, boneMap, null, spawnedModel);
        }
        return boneMap;
    }

    private void readBone(TemplateBone template, Map<String, ModelBone> boneMap, ModelBone parent, SpawnedModel spawnedModel) {
        ModelBone bone = boneReader.loadBone(template, boneMap, parent, spawnedModel);
        if (bone == null) return;
        boneMap.put(template.getBoneName(), bone);
        spawnedModel.addBone(bone);
        for (TemplateBone child : template.getChildren()) {
            readBone(child, boneMap, bone, spawnedModel);
        }
    }

    public AbstractBoneReader getBoneReader() {
        return boneReader;
    }
}
