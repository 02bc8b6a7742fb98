/*
 * Drives the /mf item commands through console lines and checks replies and inventories on one
 * server shared by all tests, started with a config that sets a give limit of 50, with Steve
 * joined as operator and Alex as a plain player. Each test clears the inventories it filled, so
 * counts do not carry from one test to another; the config rewrite in giveGiveFolderAndDrop,
 * however, stays in force after its reload for any test that runs later.
 */
package com.solviren.myfurniture.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.TestServer;
import com.solviren.myfurniture.furniture.FurnitureManager;
import com.solviren.score.api.executableitems.events.RemoveItemInPlayerInventoryEvent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;
import standin.entity.StandInPlayer;

/** Give, give-folder, drop, take, inspect, modification, clear and actionbar through /mf. */
class ItemCommandsTest {

    static StandInServer server;
    /**
     * Kept from the prepare callback so a test can rewrite config.yml later.
     */
    static File dataFolder;

    @BeforeAll
    static void start() {
        server = TestServer.start(folder -> {
            dataFolder = folder;
            TestServer.writeConfig(folder, "config_12_04_2024: true\ndownloadAndExtractAtNextRestart: false\ngiveLimit: 50\n");
        });
        run("join Steve op", "join Alex");
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    /**
     * Runs each console line in order and joins all reply lines with newlines, so a single
     * contains check can match any of them.
     */
    static String run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) out.addAll(server.console(line));
        return String.join("\n", out);
    }

    /**
     * Sums the stack sizes of inventory items whose furniture id equals id; empty slots are
     * skipped and items that are no furniture add nothing.
     */
    static int count(String player, String id) {
        int amount = 0;
        for (ItemStack item : server.getPlayerExact(player).getInventory().getContents()) {
            if (item != null && FurnitureManager.getInstance().getFurniture(item).map(f -> f.getId().equals(id)).orElse(false)) amount += item.getAmount();
        }
        return amount;
    }

    @Test
    void giveGiveFolderAndDrop() throws IOException {
        // 60 is over the give limit of 50, so Alex is warned and receives 50.
        String out = run("mf give Alex Example 60");
        assertTrue(out.contains("above the give limit"), out);
        assertTrue(out.contains("[to Alex] MyFurniture You received 50 x Example"), out);
        assertEquals(50, count("Alex", "Example"));
        assertTrue(run("mf give Bob Example").contains("Invalid player Bob"));
        assertTrue(run("mf give Alex Nope").contains("Invalid furniture id Nope"));
        // give-folder adds 2 from folder Default, taking Alex from 50 to 52.
        assertTrue(run("mf give-folder Alex Default 2").contains("Gave 2 x Example to Alex"));
        assertEquals(52, count("Alex", "Example"));
        assertTrue(run("mf drop Example 3 64 3 world 2").contains("Dropped 2 x Example"));
        // The entities listing shows the dropped stack of 2 at the block position given.
        assertTrue(run("entities").contains("world 3.00 64.00 3.00 item=BLUE_CANDLE x2"));
        // silentGive (read again on reload): the receiver is not told
        Files.writeString(new File(dataFolder, "config.yml").toPath(), "config_12_04_2024: true\ndownloadAndExtractAtNextRestart: false\nsilentGive: true\n");
        run("mf reload");
        out = run("as Steve mf give Alex Example");
        assertTrue(out.contains("[to Steve] MyFurniture Gave 1 x Example to Alex") && !out.contains("[to Alex]"), out);
        run("mf clear Alex");
    }

    @Test
    void takeAcrossStacksUpToTheQuantity() {
        // Gives of 50 and 30 make two stacks; taking 70 empties the first and takes 20 from the
        // second, leaving 10 and firing one removal event per slot touched, 0 then 1.
        run("mf give Steve Example 50", "mf give Steve Example 30");
        List<Integer> slots = new ArrayList<>();
        Listener listener = new Listener() {
            @EventHandler
            public void onRemove(RemoveItemInPlayerInventoryEvent event) {
                slots.add(event.getSlot());
            }
        };
        Bukkit.getPluginManager().registerEvents(listener, MyFurniture.plugin);
        run("mf take Steve Example 70");
        assertEquals(10, count("Steve", "Example"));
        assertEquals(List.of(0, 1), slots);
        // Without a quantity, take removes one item: 10 becomes 9.
        run("mf take Steve Example");
        assertEquals(9, count("Steve", "Example"));
        run("mf clear Steve");
    }

    @Test
    void inspectHeldItem() {
        StandInPlayer steve = server.getPlayerExact("Steve");
        // The empty hand is refused before any item is given.
        assertTrue(run("as Steve mf inspect").contains("it's not an Furniture"));
        run("mf give Steve Example");
        String out = run("as Steve mf inspect");
        // A freshly given item reports usage -1 and names its receiver, Steve, as owner.
        assertTrue(out.contains("Furniture usage: -1"), out);
        assertTrue(out.contains("Furniture owner (UUID): " + steve.getUniqueId()), out);
        assertTrue(out.contains("Furniture owner (name): Steve"), out);
        assertTrue(out.contains("Furniture id: Example"), out);
        run("mf clear Steve");
    }

    @Test
    void modificationOfUsageAndVariable() {
        run("mf give Steve Example");
        // set replaces the usage while modification adds to it: 5 plus 2 gives 7, and the variable
        // coins goes from 2 to 5, echoed as COINS.
        assertTrue(run("as Steve mf modification set usage 5").contains("Usage of the furniture in your hand: 5"));
        assertTrue(run("as Steve mf modification modification usage 2").contains("Usage of the furniture in your hand: 7"));
        assertTrue(run("as Steve mf inspect").contains("Furniture usage: 7"));
        assertTrue(run("as Steve mf modification modification variable coins 2").contains("Variable COINS of the furniture in your hand: 2"));
        assertTrue(run("as Steve mf modification modification variable coins 3").contains("Variable COINS of the furniture in your hand: 5"));
        // An action other than set or modification gets the usage line.
        assertTrue(run("as Steve mf modification foo usage 1").contains("Invalid command, use /mf modification {set|modification} usage {value}"));
        run("mf clear Steve");
        // After the clear the hand is empty, so the same command reports no furniture.
        assertTrue(run("as Steve mf modification set usage 5").contains("The item in your hand is not a furniture"));
    }

    @Test
    void clearAndActionbar() {
        run("mf give Steve Example 3");
        // Clearing HOTBAR takes all three given items, as they sit in the hotbar.
        assertTrue(run("mf clear Steve HOTBAR").contains("3 item(s) of MyFurniture removed from Steve (HOTBAR)"));
        assertEquals(0, count("Steve", "Example"));
        // A furniture id is not a clear type and is rejected.
        assertTrue(run("mf clear Steve Example").contains("Invalid clear type Example"));
        // the off hand is slot 40 of a player's inventory
        run("mf give Steve Example 2");
        // Moves the stack from slot 0 into the off hand and empties slot 0, so only OFF_HAND holds
        // the 2 items.
        server.getPlayerExact("Steve").getInventory().setItem(40, server.getPlayerExact("Steve").getInventory().getItem(0));
        server.getPlayerExact("Steve").getInventory().setItem(0, null);
        assertTrue(run("mf clear Steve OFF_HAND").contains("2 item(s) of MyFurniture removed from Steve (OFF_HAND)"));
        // a message to the console's null player is printed on the console
        assertTrue(run("mf take Bob Example 1").contains("Invalid player for Bob"));
        // From the console actionbar is refused; as Steve it toggles, and with no argument it
        // prints its usage line.
        assertTrue(run("mf actionbar off").contains("This is only an In-game command"));
        assertTrue(run("as Steve mf actionbar off").contains("[to Steve] The action bar messages are now disabled."));
        assertTrue(run("as Steve mf actionbar on").contains("[to Steve] The action bar messages are now enabled."));
        assertTrue(run("as Steve mf actionbar").contains("/eb actionbar on or /eb actionbar off"));
    }
}
