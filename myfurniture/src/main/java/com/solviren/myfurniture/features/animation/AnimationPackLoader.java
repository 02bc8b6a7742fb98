/*
 * Scans the "animations" folder in the plugin's data folder for .bbmodel files, parses each one
 * with BBModelParser, and passes the parser to BBModelAutoGenerator and then
 * AnimFurnitureGenerator. A missing folder is created and seeded with a bundled example before the
 * scan. Each file gets its own try block, so a failing file is logged and the rest still load.
 */
package com.solviren.myfurniture.features.animation;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.score.utils.logging.Utils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Loads .bbmodel animation model files from the plugin's animations folder.
 * Uses BBModelParser for animation-aware parsing, then runs BBModelAutoGenerator + AnimFurnitureGenerator.
 */
public class AnimationPackLoader {

    public static void loadAll() {
        File animDir = new File(MyFurniture.plugin.getDataFolder(), "animations");
        // The example is copied only when the folder did not exist yet, and any copy error is
        // swallowed.
        if (!animDir.exists()) {
            animDir.mkdirs();
            // Copy the bundled test_crate.bbmodel example
            try (InputStream testModel = MyFurniture.plugin.getResource("animations/test_crate.bbmodel")) {
                if (testModel != null) {
                    Files.copy(testModel, new File(animDir, "test_crate.bbmodel").toPath());
                }
            } catch (Exception ignored) {
            }
        }

        File[] bbmodelFiles = animDir.listFiles((dir, name) -> name.endsWith(".bbmodel"));
        // listFiles returns null when the path is not a readable directory; that case and an empty
        // match both end the load without a message.
        if (bbmodelFiles == null || bbmodelFiles.length == 0) return;

        Utils.sendConsoleMsg(MyFurniture.plugin, "&eLoading " + bbmodelFiles.length + " animation model(s)...");

        for (File bbmodelFile : bbmodelFiles) {
            try {
                BBModelParser parser = new BBModelParser();
                parser.parse(bbmodelFile);

                // A model with no bones is skipped silently and produces nothing.
                if (parser.getBones().isEmpty()) {
                    continue;
                }

                BBModelAutoGenerator.generate(bbmodelFile, parser);

                // Lowercases the name and turns every character outside a-z, 0-9 and underscore
                // into an underscore, e.g. "Test Crate!" becomes "test_crate_".
                String modelName = parser.getModelName().toLowerCase().replaceAll("[^a-z0-9_]", "_");
                AnimFurnitureGenerator.generate(parser, modelName);
            } catch (Exception e) {
                Utils.sendConsoleMsg(MyFurniture.plugin, "&cFailed to load animation: " + bbmodelFile.getName() + " — " + e.getMessage());
            }
        }
    }

}
