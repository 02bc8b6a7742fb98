/*
 * Reads one resource-pack model JSON file, derives config-style names for it from its path, finds
 * the model file that holds its cuboid elements and turns those elements into bounding-box zones
 * of a group. The constructor parses the file once into jsonNode. getBoundingBoxFile may rewrite
 * the "parent" field in that node and save it back to disk, and fillBoundingBoxZoneGroupFeature
 * reads whichever file it returns. Every path method assumes TexturesPackLoader.assetsFolder is a
 * prefix of the file path.
 */
package com.solviren.myfurniture.texturesloader;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.features.display.boundingboxzones.boundingboxzone.BoundingBoxZoneFeature;
import com.solviren.myfurniture.features.display.boundingboxzones.group.BoundingBoxZoneGroupFeature;
import com.solviren.score.utils.logging.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

public class ModelFile {

    private File file;
    private JsonNode jsonNode;

    /**
     * Parsing happens here, so a missing or malformed file fails construction with a
     * RuntimeException naming the path.
     */
    public ModelFile(File file) {
        this.file = file;
        try {
            this.jsonNode = TexturesPackLoader.getMapper().readTree(file);
        } catch (IOException e) {
            throw new RuntimeException("Error while reading the model file: " + file.getPath());
        }
    }

    public String getModelFilePath() {
        return this.file.getPath();
    }

    public String getModelPathInConfig() {
        // Each replace acts on every match. With separator "/" and assetsFolder "A",
        // "A/ns/models/a/chair.json" becomes "/ns/models/a/chair" and then "/ns:a/chair".
        return getModelFilePath().replace(TexturesPackLoader.assetsFolder, "").replace(".json", "").replace(File.separator + "models" + File.separator, ":");
    }

    public String getModelPathInConfigWithoutId() {
        String modelPathInConfig = getModelPathInConfig();
        // A root model keeps its namespace ("/ns:"), a model in a sub-folder its folder ("/ns:a/").
        return modelPathInConfig.substring(0, Math.max(modelPathInConfig.lastIndexOf(File.separator), modelPathInConfig.indexOf(":")) + 1);
    }

    public String getModelId() {
        String modelPathInConfig = getModelPathInConfig();
        
        // Drop the leading separator, then take the last path segment (or the part after ":" if there is none)
        if (modelPathInConfig.startsWith(File.separator)) {
            modelPathInConfig = modelPathInConfig.substring(1);
        }

        // "/ns:chair" becomes "ns:chair", which has no separator, so the id is "chair".
        // "/ns:a/chair" yields "chair" from its last segment.
        if (!modelPathInConfig.contains(File.separator)) {
            return modelPathInConfig.split(":")[1];
        }
        return modelPathInConfig.substring(modelPathInConfig.lastIndexOf(File.separator) + 1);
    }

    public String getModelParentPath() {
        // The cut index comes from the unreplaced path, where ":" is one character like a
        // separator, so lengths match and the result keeps the trailing separator; a root model
        // ("/ns:id") keeps its namespace folder.
        String parent = getModelPathInConfig().replace(":", File.separator).substring(0, Math.max(getModelPathInConfig().lastIndexOf(File.separator), getModelPathInConfig().indexOf(":")) + 1);
        // "/ns/a/" becomes "ns/a/", so the parent path is relative.
        if(parent.startsWith(File.separator)) {
            parent = parent.substring(1);
        }
        return parent;
    }

    /**
     * A model with no "parent" holds its own elements, so the method returns this file.
     */
    public File getBoundingBoxFile() {

        JsonNode parentNode = this.jsonNode.get("parent");
        if (parentNode != null) {
            String parentModel = parentNode.asText();
            
            if(parentModel.contains("./")) {
                // A relative parent is resolved against this model's folder. For "/ns:a/chair"
                // with parent "./box", this gives "/ns:a/box" and then "ns:a/box". Every "./" in
                // the value is removed, not just a leading one.
                parentModel = getModelPathInConfigWithoutId() + parentModel.replace("./", "");
                parentModel = parentModel.replace(File.separator, "/");
                if(parentModel.startsWith("/")) {
                    parentModel = parentModel.substring(1);
                }
                ((ObjectNode) this.jsonNode).put("parent", parentModel);

                // The resolved parent is saved so the file on disk matches jsonNode. A failed
                // write is only printed, and resolution still goes on.
                try (Writer writer = new FileWriter(this.file)) {
                    TexturesPackLoader.getMapper().writeValue(writer, this.jsonNode);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if(parentModel.startsWith(File.separator)) {
                parentModel = parentModel.substring(1);
                ((ObjectNode) this.jsonNode).put("parent", parentModel);
                try (Writer writer = new FileWriter(this.file)) {
                    TexturesPackLoader.getMapper().writeValue(writer, this.jsonNode);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            // "ns:a/box" maps to assetsFolder + "/ns/models/a/box.json". A parent without ":" gets
            // no "models" folder inserted.
            return new File(TexturesPackLoader.assetsFolder + File.separator + parentModel.replace(":", File.separator+"models" + File.separator) + ".json");
        }

        return this.file;
    }

    public void fillBoundingBoxZoneGroupFeature(BoundingBoxZoneGroupFeature group) {

        try {
            JsonNode boundingBoxObject = TexturesPackLoader.getMapper().readTree(getBoundingBoxFile());
            ArrayNode elements = (ArrayNode) boundingBoxObject.get("elements");
            if(elements == null) {
                Utils.sendConsoleMsg(MyFurniture.plugin, "&cNo bounding box found for the model: " + getModelId());
                return;
            }
            Iterator<JsonNode> elementsIterator = elements.iterator();
            // Zones are keyed "0", "1" and so on in element order, so an entry already in the
            // group under the same key is replaced.
            int i = 0;
            while (elementsIterator.hasNext()) {
                JsonNode element = elementsIterator.next();
                // Each element needs "from" and "to" arrays with at least three numbers, read as
                // x, y and z.
                ArrayNode from = (ArrayNode) element.get("from");
                ArrayNode to = (ArrayNode) element.get("to");

                BoundingBoxZoneFeature boundingBoxZoneFeature = new BoundingBoxZoneFeature(group, i+"");
                
                Double[] fromArray = new Double[3];
                Double[] toArray = new Double[3];
                for (int j = 0; j < 3; j++) {
                    fromArray[j] = from.get(j).asDouble();
                    toArray[j] = to.get(j).asDouble();
                }

                boundingBoxZoneFeature.getFrom().setValue(fromArray);
                boundingBoxZoneFeature.getTo().setValue(toArray);
                group.getBoundingBoxZones().put(i+"", boundingBoxZoneFeature);
                i++;
            }
        } catch (IOException e) {
            // Calling getBoundingBoxFile again does not rewrite the file, because the first call
            // already left "parent" free of "./" and of any leading separator.
            String boundingBoxPath = getBoundingBoxFile().getPath();
            // A read failure for a path containing "generated.json" is not reported.
            if (!boundingBoxPath.contains("generated.json")) {

                Utils.sendConsoleMsg(MyFurniture.plugin, "&cError while reading the bounding box file: " + getBoundingBoxFile().getPath() + " for the model " + getModelId());
            }
        }

    }

    public File getFile() {
        return this.file;
    }

    /**
     * The returned node is the live instance, so it includes any parent rewrite made by
     * getBoundingBoxFile.
     */
    public JsonNode getJsonNode() {
        return this.jsonNode;
    }
   
}
