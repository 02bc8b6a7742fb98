package com.solviren.myfurniture.features.animation;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.score.utils.logging.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.jetbrains.annotations.Nullable;

/**
 * Puts the example model bundled in the jar (animations/test_crate.bbmodel) into the plugin's
 * animations folder, where /mf anim and the pack loader read models from.
 */
public class AnimModelInjector {

    public static final String TEST_CRATE_RESOURCE = "animations/test_crate.bbmodel";

    private AnimModelInjector() {
    }

    /**
     * Writes the bundled test_crate.bbmodel into plugins/MyFurniture/animations/, replacing a copy
     * already there so the example is always the bundled one. Returns the file, or null when the
     * jar holds no such model or it can't be written.
     */
    public static @Nullable File injectTestCrate() {
        File animDir = new File(MyFurniture.plugin.getDataFolder(), "animations");
        File target = new File(animDir, "test_crate.bbmodel");
        // try-with-resources closes the stream on every path and skips the close when getResource
        // gave null.
        try (InputStream in = MyFurniture.plugin.getResource(TEST_CRATE_RESOURCE)) {
            if (in == null) {
                Utils.sendConsoleMsg(MyFurniture.plugin, "&cThe bundled model " + TEST_CRATE_RESOURCE + " is missing from the jar");
                return null;
            }
            // The mkdirs result is ignored. If the folder can't be made, Files.copy throws an
            // IOException, which is handled below.
            animDir.mkdirs();
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return target;
        } catch (IOException e) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "&cCan't write the model " + target.getPath() + ": " + e.getMessage());
            return null;
        }
    }
}
