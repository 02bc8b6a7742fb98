package com.solviren.myfurniture.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solviren.myfurniture.TestServer;
import com.solviren.myfurniture.furniture.FurnitureManager;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** The furniture list, the furniture editor and its sub-menus, the placed furniture list, the settings, tab completion. */
class MenusTest {

    static StandInServer server;
    /**
     * Set in the start callback so that furnitureListAndEditor can read Chair.yml and look for
     * furniture_1.yml after saving.
     */
    static File furniture;

    @BeforeAll
    static void start() {
        server = TestServer.start(folder -> {
            TestServer.writeConfig(folder, "config_12_04_2024: true\ndownloadAndExtractAtNextRestart: false\n");
            furniture = new File(folder, "furniture");
            furniture.mkdirs();
            try {
                Files.writeString(new File(furniture, "Chair.yml").toPath(), "displayFeatures:\n  itemModel: myfurniture:chair\n");
                Files.writeString(new File(furniture, "Stool.yml").toPath(), "displayFeatures:\n  itemModel: myfurniture:stool\n");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        run("join Steve op", "join Alex op");
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    /**
     * Sends each line to the console in order and joins all output with newlines for substring
     * checks.
     */
    static String run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) out.addAll(server.console(line));
        return String.join("\n", out);
    }

    @Test
    void furnitureListAndEditor() throws IOException {
        String out = run("as Steve mf show");
        // The Stool sits at slot 1, so the click on slot 0 next opens Chair's editor, as the chair
        // model in the slot 52 preview shows.
        assertTrue(out.contains("[screen Steve] \"Furniture list\"") && out.contains("slot 1: BLUE_CANDLE x1 \"Stool\""), out);
        out = run("as Steve mf editor", "click Steve 0");
        assertTrue(out.contains("[screen Steve] \"Furniture Editor\" (54 slots)"), out);
        assertTrue(out.contains("slot 9: ITEM_FRAME x1 \"Display features\"") && out.contains("slot 26: COMPARATOR x1 \"Activators\""), out);
        assertTrue(out.contains("slot 52: BLUE_CANDLE x1 |  | Made with MyFurniture [model=myfurniture:chair]"), out);
        // Slot 26 opens the Activators sub-menu and slot 18 goes back to the Furniture Editor.
        assertTrue(run("click Steve 26").contains("[screen Steve] \"Activators Editor\""));
        assertTrue(run("click Steve 18").contains("[screen Steve] \"Furniture Editor\""));
        out = run("click Steve 9");
        assertTrue(out.contains("[screen Steve] \"Display features Editor\"") && out.contains("Value: myfurniture:chair"), out);
        // a text value is the next chat line; a choice steps on click, back on right click; a list adds a chat line, a right click drops the last
        assertTrue(run("click Steve 0", "chat Steve myfurniture:seat").contains("Value: myfurniture:seat"));
        // Back to the editor, into Activators, then slot 22 and slot 1, where a left click moves
        // the option to PLAYER_RIGHT_CLICK_ON.
        assertTrue(run("click Steve 18", "click Steve 26", "click Steve 22", "click Steve 1").contains("Value: PLAYER_RIGHT_CLICK_ON"));
        assertTrue(run("click Steve 1 right").contains("Value: PLAYER_ALL_CLICK_ON"));
        // Two commands are added through slot 13, then the right click drops "say bye", so the
        // saved file holds "say hi" and no "bye".
        run("click Steve 13", "chat Steve say hi", "click Steve 13", "chat Steve say bye", "click Steve 13 right", "click Steve 45");
        assertTrue(run("click Steve 18").contains("[screen Steve] \"Furniture Editor\""));
        // a boolean toggles on click; Save writes it to the file and to the loaded definition
        assertTrue(run("click Steve 30").contains("\"Reset internal data when broken\" | Forget usage, owner and variables when broken | Value: true"));
        // Slot 53 is Save, and two ticks run before the furniture list is expected to be back on
        // screen.
        assertTrue(run("click Steve 53", "tick 2").contains("[screen Steve] \"Furniture list\""));
        // The raw YAML is read to check the changed fields and also that the dropped command line
        // is absent.
        String file = Files.readString(new File(furniture, "Chair.yml").toPath());
        assertTrue(file.contains("resetInternalDatasWhenBroken: true") && file.contains("itemModel: myfurniture:seat") && file.contains("- say hi") && !file.contains("bye"), file);
        // The loaded Chair definition already carries the new value, with no reload in between.
        assertTrue(FurnitureManager.getInstance().getLoadedObjectWithID("Chair").get().getResetInternalDatasWhenBroken().getValue());
        // Reset empties the item model (its default); the preview has none
        out = run("as Steve mf edit Stool", "click Steve 46");
        // The trailing newline pins that the preview line ends right after "Made with
        // MyFurniture", with no model tag.
        assertTrue(out.contains("Item Model: None") && out.contains("slot 52: BLUE_CANDLE x1 |  | Made with MyFurniture\n"), out);
        // New: an empty furniture, its editor opened
        out = run("close Steve", "as Steve mf editor", "click Steve 46");
        assertTrue(out.contains("New furniture furniture_1 created") && out.contains("[screen Steve] \"Furniture Editor\""), out);
        assertTrue(new File(furniture, "furniture_1.yml").isFile());
        run("close Steve");
    }

    @Test
    void placedListSortFilterAndTeleport() {
        // Each right click on the top face of a block at y 63 places the furniture at y 64, which
        // is why the list reads "world 2 64 2".
        run("mf give Alex Stool", "mf give Steve Chair", "right Alex 2 63 2 UP", "tick 2", "right Steve 4 63 4 UP", "tick 2");
        String out = run("as Steve mf show-placed sort:OWNER");
        assertTrue(out.contains("slot 0: BLUE_CANDLE x1") && out.contains("| ID: Stool | Location: world 2 64 2 | Owner: Alex"), out);
        // sort:OWNER puts Alex's Stool ahead of Steve's Chair, and sort:ID reverses that order.
        assertTrue(out.indexOf("ID: Stool") < out.indexOf("ID: Chair"), out);
        out = run("as Steve mf show-placed sort:ID");
        assertTrue(out.indexOf("ID: Chair") < out.indexOf("ID: Stool"), out);
        // The lowercase "stool" still selects ID Stool.
        out = run("as Steve mf show-placed filter:ID:stool");
        assertTrue(out.contains("ID: Stool") && !out.contains("ID: Chair"), out);
        assertTrue(run("click Steve 0").contains("[screen Steve] \"Furniture Placed Editor\""));
        // Slot 0 of the placed editor teleports Steve, and after two ticks he stands in block
        // column 2, 2 of the Stool.
        run("click Steve 0", "tick 2");
        Location at = server.getPlayerExact("Steve").getLocation();
        assertEquals(2, at.getBlockX());
        assertEquals(2, at.getBlockZ());
        // after a restart the list is the cache: a furniture removed then leaves it
        out = run("restart", "join Steve op", "join Alex op", "mf remove 2 64 2 world false", "as Steve mf show-placed");
        assertTrue(!out.contains("ID: Stool") && out.contains("ID: Chair"), out);
        run("close Steve");
    }

    @Test
    void settingsAndTabCompletion() {
        String out = run("as Steve mf settings");
        assertTrue(out.contains("[screen Steve] \"Player settings Editor\"") && out.contains("\"Max furniture rendered\""), out);
        run("close Steve");
        assertTrue(run("tab Steve mf place ").contains("[tab] Chair, Stool"));
        assertTrue(run("tab Steve mf edit S").contains("[tab] Stool"));
        // Completion also works for the console sender.
        assertTrue(run("tab console mf reload ").contains("Chair, Stool"));
        assertTrue(run("tab Steve mf delete C").contains("[tab] Chair"));
        out = run("tab Steve mf show-placed ");
        // show-placed completes sort and filter keys, and the filter value is shown as "????".
        assertTrue(out.contains("sort:OWNER") && out.contains("filter:WORLD:????"), out);
        // No furniture id starts with Z, so nothing is offered.
        assertFalse(run("tab Steve mf edit Z").contains("Chair"));
    }
}
