package com.solviren.myfurniture.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solviren.myfurniture.TestServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** /mf we-place, we-replace, we-remove on a WorldEdit selection and wg-fill-region on a WorldGuard region. */
class SelectionCommandsTest {

    /**
     * Set once in start and used by every helper and test.
     */
    static StandInServer server;

    @BeforeAll
    static void start() {
        server = TestServer.start(folder -> {
            // maxFurniturePlacedUsingCommand 3 is what stops the fill of the four-block selection
            // after 3 placements.
            TestServer.writeConfig(folder, "config_12_04_2024: true\ndownloadAndExtractAtNextRestart: false\nmaxFurniturePlacedUsingCommand: 3\n");
            File furniture = new File(folder, "furniture");
            furniture.mkdirs();
            try {
                // Each definition sets only an item model, and displays counts placed furniture by
                // that model.
                Files.writeString(new File(furniture, "Chair.yml").toPath(), "displayFeatures:\n  itemModel: myfurniture:chair\n");
                Files.writeString(new File(furniture, "Stool.yml").toPath(), "displayFeatures:\n  itemModel: myfurniture:stool\n");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // Joins Steve with op before the test, which then issues its commands as him.
        run("join Steve op");
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    /**
     * Sends each line to the console in order and joins every output line with newlines, so one
     * substring check covers all messages from the sequence.
     */
    static String run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) out.addAll(server.console(line));
        return String.join("\n", out);
    }

    /** Placed displays showing the model. */
    static long displays(String model) {
        // Matches "entities" lines that are ITEM_DISPLAY and carry the model tag, so
        // displays("chair") counts lines containing "[model=myfurniture:chair]".
        return server.console("entities").stream().filter(l -> l.contains("ITEM_DISPLAY") && l.contains("[model=myfurniture:" + model + "]")).count();
    }

    @Test
    void worldEditSelectionAndWorldGuardRegion() {
        // With no pos1 or pos2 set yet, the command asks for a selection.
        assertTrue(run("as Steve mf we-place Chair").contains("Make a WorldEdit selection first"));
        // From 0 64 0 to 1 64 1 is a 2 by 2 area of 4 blocks, one more than the cap.
        run("as Steve pos1 0 64 0", "as Steve pos2 1 64 1");
        String out = run("as Steve mf we-place Chair");
        // Four free blocks against a cap of 3 gives 3 placements, and the message names the limit
        // that stopped it.
        assertTrue(out.contains("placed 3 time(s) in your selection (limit maxFurniturePlacedUsingCommand reached: 3)"), out);
        assertEquals(3, displays("chair"));
        assertTrue(run("as Steve mf we-replace Stool").contains("Furniture replaced by Stool: 3"));
        assertEquals(3, displays("stool"));
        assertTrue(run("as Steve mf we-remove false").contains("Furniture removed in your selection: 3"));
        assertEquals(0, displays("stool"));

        // Moving pos2 to 0 64 1 shrinks the selection to 1 by 2, and the region "zone" is defined
        // from it, so the fill below places 2 chairs.
        run("as Steve pos2 0 64 1", "as Steve rg define zone");
        // From the console the world is given as the third argument, and without it the command
        // reports too few arguments.
        out = run("mf wg-fill-region zone Chair world");
        assertTrue(out.contains("Furniture Chair placed 2 time(s) in the region zone"), out);
        assertEquals(2, displays("chair"));
        assertTrue(run("mf wg-fill-region nozone Chair world").contains("The region nozone doesn't exist in the world world"));
        assertTrue(run("mf wg-fill-region zone Chair").contains("Error not enough arguments"));
        assertTrue(run("as Steve mf wg-fill-region zone Nope").contains("Invalid furniture id: Nope"));
    }
}
