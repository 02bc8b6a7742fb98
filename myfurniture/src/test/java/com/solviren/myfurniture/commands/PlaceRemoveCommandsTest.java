/*
 * Drives /mf place, run-custom-trigger, checkevents, remove, replace, delete-placed, delete and
 * remove-all-furniture-placed through console lines, then reads the server's entities listing and
 * FurniturePlacedManager to see their effect. Two definitions are written before enable: Lamp with
 * two custom-trigger activators and Box with a title. Both tests share one server;
 * removeReplaceAndDelete works at x 10 and above, away from the x 0 and 3 used by the other test.
 */
package com.solviren.myfurniture.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.solviren.myfurniture.TestServer;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlacedManager;

import standin.StandInServer;

/** /mf place, run-custom-trigger, remove/replace/delete, checkevents. */
class PlaceRemoveCommandsTest {

    /**
     * The ct activator says its first argument, all arguments in brackets and the block x, so each
     * output line shows which placed Lamp ran it; other says a fixed line.
     */
    static final String FURNITURE = String.join("\n",
            "displayFeatures:", "  itemModel: myfurniture:example_chair", "activators:",
            "  ct:", "    option: CUSTOM_TRIGGER", "    displayCommands:", "    - 'say ct %arg0% [%all_args%] %block_x%'",
            "  other:", "    option: CUSTOM_TRIGGER", "    displayCommands:", "    - 'say other'", "");

    static StandInServer server;

    @BeforeAll
    static void start() {
        server = TestServer.start(dataFolder -> {
            TestServer.writeConfig(dataFolder, "downloadAndExtractAtNextRestart: false\n");
            File dir = new File(dataFolder, "furniture/Test");
            dir.mkdirs();
            try {
                Files.writeString(new File(dir, "Lamp.yml").toPath(), FURNITURE);
                Files.writeString(new File(dir, "Box.yml").toPath(), "displayFeatures:\n  itemModel: myfurniture:example_chair\ntitle:\n  activeTitle: true\n  lines: [Box]\n");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    /**
     * Two ticks run after each line so work the command scheduled is done before the next line,
     * and their output is kept with the command's.
     */
    static List<String> run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            out.addAll(server.console(line));
            out.addAll(server.console("tick 2"));
        }
        return out;
    }

    /**
     * Counts the lines of the entities listing that contain the text, one line per entity.
     */
    static long count(String text) {
        return server.console("entities").stream().filter(l -> l.contains(text)).count();
    }

    /**
     * Finds the id of the first placed furniture at block x; get throws when none is there, which
     * fails the test.
     */
    static String placedId(int x) {
        return FurniturePlacedManager.getInstance().getAllFurniturePlaced().values().stream()
                .filter(fp -> fp.getLocation().getBlockX() == x).findFirst().get().getId();
    }

    @Test
    void placeTriggerAndCheckEvents() {
        List<String> out = run("join Steve op", "mf place Lamp 0 64 0 world", "mf place Lamp 3 64 0 world", "mf place Lamp 3 64 0 world",
                "as Steve mf place Nope 0 64 0 world", "as Steve mf place Lamp x 64 0 world", "as Steve mf place Lamp 0 64 0 nowhere");
        // The second place at 3,64,0 finds the block taken, so only two Lamps exist.
        assertEquals(2, count("mf-id=Lamp"));
        assertTrue(server.console("entities").stream().anyMatch(l -> l.contains("ITEM_DISPLAY") && l.contains("world 3.50 64.50 0.50")));
        // Each of Steve's three malformed commands, with an unknown id, a non-numeric x and an
        // unknown world, is expected to send him the place usage line.
        assertEquals(3, server.getPlayerExact("Steve").getMessages().stream().filter(m -> m.contains("/mf place {MF_ID}")).count());
        assertTrue(out.stream().anyMatch(l -> l.contains("Invalid world: nowhere")), out.toString());

        out = run("mf run-custom-trigger trigger:ct hello world");
        // Both Lamps fire: %arg0% is hello, %all_args% repeats the whole argument string and
        // %block_x% is 0 or 3, so the filter accepts any last character, as in "/say ct hello
        // [trigger:ct hello world] 3".
        assertEquals(2, out.stream().filter(l -> l.equals("[command CONSOLE] /say ct hello [trigger:ct hello world] " + l.substring(l.length() - 1))).count(), out.toString());
        assertFalse(out.stream().anyMatch(l -> l.contains("say other")));
        // The block argument narrows it to the Lamp at 3,64,0, and the listed triggers run ct then
        // other; arg0 is hi, as the trigger and block arguments are not counted.
        out = run("mf run-custom-trigger trigger:[ct,other] block:world:3:64:0 hi");
        assertEquals(List.of("[command CONSOLE] /say ct hi [trigger:[ct,other] block:world:3:64:0 hi] 3", "[command CONSOLE] /say other"),
                out.stream().filter(l -> l.startsWith("[command CONSOLE] /say")).toList());
        // No furniture stands at 7,64,0, so nothing runs.
        assertFalse(run("mf run-custom-trigger trigger:ct block:world:7:64:0").stream().anyMatch(l -> l.contains("/say")));

        out = run("mf checkevents");
        // Options used by a loaded definition carry the mark, while PLAYER_BREAK, used by none, is
        // listed without it.
        assertTrue(out.stream().anyMatch(l -> l.contains("CUSTOM_TRIGGER (in use)")), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.contains("PLAYER_BREAK") && !l.contains("(in use)")), out.toString());

        // An option no definition uses any more leaves the list at the next reload
        try {
            Files.writeString(new File(server.getRoot(), "plugins/MyFurniture/furniture/Test/Lamp.yml").toPath(), "displayFeatures:\n  itemModel: myfurniture:example_chair\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        out = run("mf reload", "mf checkevents");
        assertFalse(out.stream().anyMatch(l -> l.contains("CUSTOM_TRIGGER (in use)")), out.toString());
    }

    @Test
    void removeReplaceAndDelete() throws IOException {
        run("mf place Box 10 64 0 world", "mf place Box 12 64 0 world", "mf place Lamp 14 64 0 world", "mf place Box 16 64 0 world", "mf place Box 18 64 0 world");
        // The removal takes both the display entity and the manager's entry for that block.
        run("mf remove 10 64 0 world false");
        assertFalse(server.console("entities").stream().anyMatch(l -> l.contains("world 10.50 64.50")));
        assertTrue(FurniturePlacedManager.getInstance().getFurniturePlaced(server.getWorld("world").getBlockAt(10, 64, 0)).isEmpty());

        String id = placedId(12);
        // replace keeps the placed id; the manager entry and a FurniturePlaced rebuilt from its
        // main entity both read Lamp.
        run("mf replace " + id + " Lamp");
        FurniturePlaced replaced = FurniturePlacedManager.getInstance().getFurniturePlaced(id).get();
        assertEquals("Lamp", replaced.getFurnitureID());
        assertEquals("Lamp", new FurniturePlaced(replaced.getMainEntity()).getFurnitureID(), "the entity keeps the new id");
        assertEquals(1, count("world 12.50"), "the Box title goes, as a Lamp has none");

        id = placedId(16);
        // Without confirm neither delete-placed nor delete Box removes anything, so the Box at 16
        // remains.
        run("mf delete-placed " + id, "mf delete Box");
        assertEquals(1, count("world 16.50 64.50"));
        run("mf delete-placed " + id + " confirm");
        assertEquals(0, count("world 16.50 64.50"));
        assertTrue(FurniturePlacedManager.getInstance().getFurniturePlaced(id).isEmpty());

        // Deleting the Box definition with confirm removes the last placed Box, at 18, as well as
        // Box.yml.
        run("mf delete Box confirm");
        assertEquals(0, count("world 18.50 64.50"));
        assertFalse(new File(server.getRoot(), "plugins/MyFurniture/furniture/Test/Box.yml").exists());

        // A furniture whose definition file is deleted by hand: one is placed on it, /mf remove takes its title too
        File crate = new File(server.getRoot(), "plugins/MyFurniture/furniture/Test/Crate.yml");
        // Crate's bounding box zone fills the whole block, and it shows a title line.
        Files.writeString(crate.toPath(), "displayFeatures:\n  itemModel: myfurniture:example_chair\n  boundingBoxZones:\n    all:\n"
                + "      from: [0.0, 0.0, 0.0]\n      to: [16.0, 16.0, 16.0]\ntitle:\n  activeTitle: true\n  lines: [Crate]\n");
        run("mf reload", "mf place Crate 20 64 0 world");
        // With the file deleted, the next reload leaves the Crate at 20,64,0 placed with no
        // definition loaded.
        assertTrue(crate.delete());
        long displays = count("ITEM_DISPLAY");
        // Alex, holding a Lamp near the Crate, right-clicks; one more ITEM_DISPLAY shows the place
        // went through.
        run("mf reload", "join Alex op", "mf give Alex Lamp", "move Alex world 20.5 64 -2.5 0 20", "right Alex");
        assertEquals(displays + 1, count("ITEM_DISPLAY"));
        run("mf remove 20 64 0 world");
        // No listing line mentions Crate afterwards, so its title entity went with it.
        assertEquals(0, count("Crate"));

        // Clears every furniture still placed, displays and manager entries alike.
        run("mf remove-all-furniture-placed");
        assertEquals(0, count("ITEM_DISPLAY"));
        assertTrue(FurniturePlacedManager.getInstance().getAllFurniturePlaced().isEmpty());
    }
}
