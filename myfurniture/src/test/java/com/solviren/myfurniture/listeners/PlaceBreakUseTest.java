/*
 * Starts a server with a second world "other", a config that whitelists only "world", and three
 * definitions under furniture/Test. Table and Seat are built from one template with different
 * break clicks, drop types, sit and storage settings, and Plain has only a model. A listener
 * registered after start logs every place and break event in a shared list and cancels breaks
 * while cancelBreak is set. Each activator runs a send command, so every trigger shows up as a
 * "[command ...]" line with its name and the current usage. Tests send console lines followed by
 * two ticks and check the output and the entity listings.
 */
package com.solviren.myfurniture.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.TestServer;
import com.solviren.myfurniture.api.events.FurnitureBreakEvent;
import com.solviren.myfurniture.api.events.FurniturePlaceEvent;

import standin.StandInServer;

/** Placing by hand, breaking, using and scrolling on furniture. */
class PlaceBreakUseTest {

    /**
     * The five %s are filled in order with clickToBreak, the title name, dropType, playerCanSit
     * and storage enable, while each %% becomes one percent, so %usage% and %player% reach the
     * YAML. For Table, (2, "Table", "IN_THE_INVENTORY", false, true) gives two clicks to break,
     * the title "Table usage %usage%", drop to inventory, no sitting and storage on.
     */
    static final String TABLE = String.join("\n",
            "displayFeatures:", "  itemModel: myfurniture:example_chair", "  clickToBreak: %s",
            "  boundingBoxZones:", "    all:", "      from: [0.0, 0.0, 0.0]", "      to: [16.0, 16.0, 16.0]",
            "title:", "  activeTitle: true", "  lines:", "  - '%s usage %%usage%%'", "  titleOffsetY: 1.5",
            "dropBlockIfItIsBroken: true", "dropType: %s", "sitFeatures:", "  playerCanSit: %s",
            "storageFeatures:", "  enable: %s", "activators:",
            act("right", "PLAYER_RIGHT_CLICK_ON", -1), act("all", "PLAYER_ALL_CLICK_ON", 0),
            act("up", "PLAYER_SCROLL_UP_BY_TARGETING", 0), act("down", "PLAYER_SCROLL_DOWN_BY_TARGETING", 0),
            act("placed", "PLAYER_PLACE", 0), act("broke", "PLAYER_BREAK", 0), "");

    /**
     * Builds one activator entry under the given id. Its percent signs are doubled because the
     * text goes through String.format with TABLE, and only "right" is given a usageModification of
     * -1.
     */
    static String act(String id, String option, int usage) {
        return "  " + id + ":\n    option: " + option + "\n    usageModification: " + usage
                + "\n    playerCommands:\n    - 'send %%player%% " + id + " %%usage%%'";
    }

    static StandInServer server;
    /**
     * Shared by all tests and cleared only at the start of placeByHandThenUseScrollAndBreak.
     */
    static final List<Object> events = new ArrayList<>();
    /**
     * Read by the break handler, so setting it makes every following break event cancelled.
     */
    static boolean cancelBreak;

    @BeforeAll
    static void start() {
        server = TestServer.start(dataFolder -> {
            // Creates the world outside the whitelist that the refusal test moves Alex into.
            StandInServer.get().createWorld("other");
            TestServer.writeConfig(dataFolder, "downloadAndExtractAtNextRestart: false\nwhitelistedWorlds: [world]\n");
            File dir = new File(dataFolder, "furniture/Test");
            dir.mkdirs();
            try {
                Files.writeString(new File(dir, "Table.yml").toPath(), String.format(TABLE, 2, "Table", "IN_THE_INVENTORY", false, true));
                Files.writeString(new File(dir, "Seat.yml").toPath(), String.format(TABLE, 1, "Seat", "ON_THE_GROUND", true, false));
                Files.writeString(new File(dir, "Plain.yml").toPath(), "displayFeatures:\n  itemModel: myfurniture:example_chair\n");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onPlace(FurniturePlaceEvent e) {
                events.add(e);
            }

            @EventHandler
            public void onBreak(FurnitureBreakEvent e) {
                events.add(e);
                e.setCancelled(cancelBreak);
            }
        }, MyFurniture.plugin);
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    /**
     * Runs "tick 2" after each line, so effects that appear a tick or two later land in that
     * line's output. Returns the lines as a list, so exact-line checks are possible.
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
     * Counts entity lines that contain the text anywhere, so it can match a type, a tag or a
     * displayed title.
     */
    static long count(String kind) {
        return server.console("entities").stream().filter(l -> l.contains(kind)).count();
    }

    static void waitBreakCooldown() throws InterruptedException {
        Thread.sleep(350); // BreakFurnitureListener's wall-clock cooldown after a hand placement
    }

    @Test
    void placeByHandThenUseScrollAndBreak() throws InterruptedException {
        events.clear();
        // Steve stands south of 0 63 0 looking down at it and right-clicks its top face, which
        // places the Table.
        List<String> out = run("join Steve op", "mf give Steve Table", "move Steve world 0.5 64 3.5 180 30", "right Steve 0 63 0 UP");
        List<String> entities = server.console("entities");
        // The display carries the furniture id and Steve's UUID as owner.
        assertTrue(entities.stream().anyMatch(l -> l.contains("ITEM_DISPLAY") && l.contains("mf-id=Table")
                && l.contains("score-owner=" + server.getPlayerExact("Steve").getUniqueId())), entities.toString());
        // The title text display shows the usage placeholder filled in as -1.
        assertTrue(entities.stream().anyMatch(l -> l.contains("TEXT_DISPLAY") && l.contains("Table usage -1")));
        assertTrue(server.console("inv Steve").stream().noneMatch(l -> l.contains("BLUE_CANDLE")));
        assertTrue(out.contains("[command Steve] /send Steve placed -1"), out.toString());
        assertEquals(1, events.stream().filter(e -> e instanceof FurniturePlaceEvent).count());

        // Use: the storage opens (the same minecart on the next click), all-click then right-click activators once
        out = run("right Steve", "close Steve", "right Steve", "close Steve");
        // Both right clicks open a 27-slot storage screen, and only one chest minecart exists
        // afterwards.
        assertEquals(2, out.stream().filter(l -> l.startsWith("[screen Steve] \"\" (27 slots)")).count(), out.toString());
        assertEquals(1, count("CHEST_MINECART"));
        // Each right click fires both the "all" and "right" activators once, and the usage stays
        // -1 in every line.
        assertEquals(2, out.stream().filter(l -> l.equals("[command Steve] /send Steve all -1")).count());
        assertEquals(2, out.stream().filter(l -> l.equals("[command Steve] /send Steve right -1")).count());

        // Scroll: down then up while targeting; nothing when looking away
        out = run("slot Steve 1", "slot Steve 0", "aim Steve 0 0", "slot Steve 1", "aim Steve 180 30");
        assertEquals(List.of("[command Steve] /send Steve down -1", "[command Steve] /send Steve up -1"),
                out.stream().filter(l -> l.contains("/send")).toList());

        // Break: clickToBreak 2 (first click shakes), a cancelled event keeps it, then the item returns
        long texts = count("TEXT_DISPLAY");
        waitBreakCooldown();
        cancelBreak = true;
        // The first left click only shakes the Table and the second one breaks it, but the
        // listener cancels that break, so it stays.
        run("left Steve", "left Steve");
        assertEquals(1, count("mf-id=Table"));
        cancelBreak = false;
        // With cancelling off, two more clicks break it and the "broke" activator runs.
        out = run("left Steve", "left Steve");
        assertTrue(out.contains("[command Steve] /send Steve broke -1"), out.toString());
        assertEquals(0, count("mf-id=Table"));
        assertEquals(0, count("CHEST_MINECART"));
        assertEquals(0, count("Table usage"));
        assertEquals(texts - 2, count("TEXT_DISPLAY"), "the title and the display the minecart rode go");
        // The Table is placed again by command and its storage opened through slot 1 and a right
        // click, then it is removed by command to check the same clean-up.
        run("mf place Table 0 64 0 world", "slot Steve 1", "right Steve", "close Steve", "mf remove 0 64 0 world false");
        assertEquals(texts - 2, count("TEXT_DISPLAY"), "also through /mf remove");
        assertEquals(2, events.stream().filter(e -> e instanceof FurnitureBreakEvent).count());
        // dropType IN_THE_INVENTORY puts the item back in Steve's slot 0.
        assertTrue(server.console("inv Steve").stream().anyMatch(l -> l.contains("slot 0: BLUE_CANDLE x1")));
    }

    @Test
    void withoutBoundingBoxesAgainstAWallItStandsInFrontOfIt() {
        // The stone at 30 64 0 makes a wall, and Bob, standing to its north, clicks its NORTH
        // face.
        server.getWorld("world").getBlockAt(30, 64, 0).setType(Material.STONE);
        run("join Bob op", "mf give Bob Plain", "move Bob world 30.5 64 -2.5 0 0", "right Bob 30 64 0 NORTH");
        List<String> entities = server.console("entities");
        // Without bounding boxes, Plain goes into the block in front of the face, centred at 30.50
        // 64.50 -0.50.
        assertTrue(entities.stream().anyMatch(l -> l.contains("mf-id=Plain") && l.contains("world 30.50 64.50 -0.50")), entities.toString());
    }

    @Test
    void refusalsSitUsageAndDropOnTheGround() throws InterruptedException {
        // Refusals: no permission, a world outside whitelistedWorlds, the player's limit
        List<String> out = run("join Alex", "mf give Alex Seat 3", "move Alex world 10.5 64 3.5 180 30", "right Alex 10 63 0 UP");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[to Alex] You don't have the permission")), out.toString());
        // With the furniture permission and a limit of 1, the refusal now comes from the world not
        // being whitelisted.
        out = run("perm Alex mf.furniture.Seat true", "perm Alex mf.limit.1 true", "move Alex other 10.5 64 3.5 180 30", "right Alex 10 63 0 UP");
        assertTrue(out.stream().anyMatch(l -> l.equals("[to Alex] You can't place furniture in this world.")), out.toString());
        // The first placement in "world" succeeds, and the second one at 14 63 0 is refused by the
        // limit of 1.
        run("move Alex world 10.5 64 3.5 180 30", "right Alex 10 63 0 UP", "move Alex world 14.5 64 3.5 180 30");
        out = run("right Alex 14 63 0 UP");
        assertTrue(out.contains("[to Alex] You have reached your limit of 1 placed furniture."), out.toString());
        assertEquals(1, count("mf-id=Seat"));

        // Use: the player sits; usage 2 goes down by one per right click and the furniture breaks at 0
        run("perm Alex mf.limit.5 true", "perm Alex mf.cmd.modification true", "as Alex mf modification set usage 2", "right Alex 14 63 0 UP", "slot Alex 4");
        out = run("right Alex");
        assertTrue(out.contains("[command Alex] /send Alex right 2"), out.toString());
        // A PLAYER entity line with riding= shows that Alex is sitting.
        assertTrue(server.console("entities").stream().anyMatch(l -> l.startsWith("#") && l.contains("PLAYER") && l.contains("riding=")));
        run("sneak Alex true"); // getting off removes the seat
        assertEquals(0, count("mf-sit-entity"));
        // Alex rejoins and gets the furniture permission back, then right-clicks the Seat again,
        // and one Seat is still there.
        run("quit Alex", "join Alex", "perm Alex mf.furniture.Seat true", "move Alex world 14.5 64 3.5 180 30", "slot Alex 4", "right Alex");
        assertEquals(1, count("mf-id=Seat"));

        // Break with dropType ON_THE_GROUND: the item lies on the ground
        run("move Alex world 10.5 64 3.5 180 30");
        waitBreakCooldown();
        // clickToBreak is 1 for Seat, so a single left click breaks it.
        out = run("left Alex");
        assertEquals(0, count("mf-id=Seat"), out.toString());
        // The spaces around ITEM match the dropped item entity and not ITEM_DISPLAY.
        assertEquals(1, count(" ITEM "));
    }
}
