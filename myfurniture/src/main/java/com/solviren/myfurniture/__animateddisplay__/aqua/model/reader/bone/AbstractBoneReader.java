package com.solviren.myfurniture.__animateddisplay__.aqua.model.reader.bone;

import com.solviren.myfurniture.__animateddisplay__.aqua.model.holder.impl.ModelBone;
import com.solviren.myfurniture.__animateddisplay__.aqua.model.reader.BoneReader;
import com.solviren.myfurniture.__animateddisplay__.aqua.model.spawned.SpawnedModel;
import com.solviren.myfurniture.__animateddisplay__.aqua.model.template.TemplateBone;

import java.util.Map;

/**
 * A bone reader generates a {@link ModelBone} instance for a {@link SpawnedModel} from a {@link TemplateBone}.
 */
public abstract class AbstractBoneReader {

    /**
     * Abstract. Each subclass decides how the template, the shared name-to-bone map, the parent
     * bone and the spawned model yield the bone.
     */
    public abstract ModelBone loadBone(TemplateBone boneTemplate, Map<String, ModelBone> boneMap, ModelBone parentBone, SpawnedModel spawnedModel);

    /**
     * Returns null by default, so callers must handle a missing reader unless a subclass overrides
     * this.
     */
    public BoneReader getBoneReader(){
        return null;
    }
}
