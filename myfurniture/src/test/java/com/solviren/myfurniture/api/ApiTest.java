/*
 * Exercises MyFurniture's public surface as another plugin would: its placeholder, its managers
 * and its place, break and post-load events, plus jar dependency loading, packet helpers and a
 * small main routine. The server is built by hand rather than through TestServer.start, because a
 * listener owned by the PlaceholderAPI plugin must be registered after that plugin loads but
 * before MyFurniture enables, so the post-load event reaches it. All tests share the server, the
 * operator Steve, the received event list and the cancel flag, so events and placed furniture from
 * one test remain visible in the others.
 */
package com.solviren.myfurniture.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.spi.ToolProvider;
import java.util.stream.Stream;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.protocol.entity.data.EntityDataTypes;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityMetadata;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerUpdateLight;
import com.solviren.myfurniture.TestServer;
import com.solviren.myfurniture.api.events.FurnitureBreakEvent;
import com.solviren.myfurniture.api.events.FurniturePlaceEvent;
import com.solviren.myfurniture.api.load.MyFurniturePostLoadEvent;
import com.solviren.myfurniture.furniture.Furniture;
import com.solviren.myfurniture.furniture.FurnitureObject;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;
import com.solviren.myfurniture.utils.LightPacketUtilPacketEvent;
import com.solviren.myfurniture.utils.SleepPacketUtil;
import com.solviren.score.SCore;
import com.solviren.score.api.executableitems.ExecutableItemsAPI;
import com.solviren.score.utils.place.OverrideMode;
import com.solviren.score.utils.writer.NameSpaceKeyWriterReader;

import me.clip.placeholderapi.PlaceholderAPI;
import standin.StandInServer;
import standin.entity.StandInPlayer;
import standin.world.StandInWorld;

class ApiTest {

    static StandInServer server;
    static StandInPlayer steve;
    static StandInWorld world;
    /**
     * Every event the outside listener sees, in arrival order; tests read the first entry and the
     * latest one.
     */
    static final List<Event> received = new ArrayList<>();
    /**
     * Read by the place and break handlers at each event, so a test sets it before the call it
     * wants refused and clears it afterwards.
     */
    static boolean cancel;

    /** A listener of another plugin (the PlaceholderAPI stand-in), registered before MyFurniture enables. */
    static final Listener otherPlugin = new Listener() {
        @EventHandler
        void onLoad(MyFurniturePostLoadEvent e) {
            received.add(e);
        }

        @EventHandler
        void onPlace(FurniturePlaceEvent e) {
            received.add(e);
            e.setCancelled(cancel);
        }

        @EventHandler
        void onBreak(FurnitureBreakEvent e) {
            received.add(e);
            e.setCancelled(cancel);
        }
    };

    @BeforeAll
    static void start() throws IOException {
        // Same clean start as TestServer.start: the working directory is the server root, and any
        // plugins folder left from a former run is deleted deepest paths first, so each directory
        // is empty when its turn comes.
        File root = new File("").getAbsoluteFile();
        if (new File(root, "plugins").exists()) {
            try (Stream<Path> walk = Files.walk(new File(root, "plugins").toPath())) {
                walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        server = StandInServer.start(root);
        // The lamp definition is written before any plugin loads, so MyFurniture finds it at
        // enable; the tests look it up as lamp.
        File lamp = new File(root, "plugins/MyFurniture/furniture/Api/lamp.yml");
        lamp.getParentFile().mkdirs();
        Files.writeString(lamp.toPath(), """
                displayFeatures:
                  itemModel: myfurniture:example_chair
                """);
        // The listed plugins load in list order; registering the listener next, under
        // PlaceholderAPI, puts it in place before MyFurniture's enable fires the post-load event.
        TestServer.STAND_IN_PLUGINS.forEach(server::loadPlugin);
        server.getPluginManager().registerEvents(otherPlugin, server.getPluginManager().getPlugin("PlaceholderAPI"));
        // As with the README's start (all plugins loaded before any is enabled), SCore then knows PlaceholderAPI.
        server.tick(1);
        // MyFurniture itself comes last, from the test classpath; Steve joins as operator only
        // after its enable.
        server.loadPluginFromClasspath();
        server.console("join Steve op");
        steve = server.getPlayerExact("Steve");
        world = server.getWorld("world");
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    @Test
    void placeholderGivesTheVariableOfTheFurnitureInTheBlock() {
        Furniture lamp = MyFurnitureAPI.getFurnitureManager().getFurniture("lamp").orElseThrow();
        // buildItem's third argument carries the Variables map, so the placed furniture holds
        // color=red, and placing it at 7,64,7 gives the placeholder a block to look up.
        MyFurnitureAPI.getFurnitureObject(lamp.buildItem(1, Optional.empty(), Map.of("Variables", Map.of("color", "red"))))
                .createFurniturePlaced(new Location(world, 7, 64, 7), OverrideMode.KEEP_EXISTING, steve, null, null, null);
        // The placeholder names a block as x,y,z,world and then a variable name; each line below
        // changes one part to reach one outcome: an unset variable, an empty block at 9,64,9 and
        // an unknown world name.
        assertEquals("red", PlaceholderAPI.setPlaceholders(steve, "%MyFurniture_variables_furniture:7,64,7,world_variable:color%"));
        assertEquals("No variable found", PlaceholderAPI.setPlaceholders(steve, "%MyFurniture_variables_furniture:7,64,7,world_variable:size%"));
        assertEquals("No Furniture found", PlaceholderAPI.setPlaceholders(steve, "%MyFurniture_variables_furniture:9,64,9,world_variable:color%"));
        assertEquals("Invalid world", PlaceholderAPI.setPlaceholders(steve, "%MyFurniture_variables_furniture:7,64,7,nether_variable:color%"));
    }

    @Test
    void apiManagersAndEventsReachOtherPlugins() {
        // Index 0 holds the post-load event because the listener was registered before enable,
        // ahead of any place or break event fired by the tests.
        assertInstanceOf(MyFurniturePostLoadEvent.class, received.get(0), "the post-load event fires at enable");
        Furniture lamp = MyFurnitureAPI.getFurnitureManager().getFurniture("lamp").orElseThrow();
        // An item built from a furniture is valid, while a plain stone stack is not.
        assertTrue(MyFurnitureAPI.getFurnitureObject(lamp.buildItem(1, Optional.empty())).isValid());
        assertFalse(MyFurnitureAPI.getFurnitureObject(new ItemStack(Material.STONE)).isValid());

        Location at = new Location(world, 3, 64, 3);
        cancel = true;
        // With cancel set, the place handler refuses the event, so place returns an empty Optional
        // and the manager holds nothing at that location.
        assertTrue(lamp.place(at, OverrideMode.KEEP_EXISTING, steve, null).isEmpty(), "a cancelled place leaves nothing");
        assertInstanceOf(FurniturePlaceEvent.class, received.get(received.size() - 1));
        assertTrue(MyFurnitureAPI.getFurniturePlacedManager().getFurniturePlaced(at).isEmpty());

        cancel = false;
        // With cancel cleared the same call succeeds, and the manager returns that same
        // FurniturePlaced for the location.
        FurniturePlaced placed = lamp.place(at, OverrideMode.KEEP_EXISTING, steve, null).orElseThrow();
        assertEquals(placed, MyFurnitureAPI.getFurniturePlacedManager().getFurniturePlaced(at).orElseThrow());
        cancel = true;
        // This first break is refused by the handler; the second, with cancel cleared, marks the
        // furniture removed.
        placed.breakFurniture(steve, false);
        assertInstanceOf(FurnitureBreakEvent.class, received.get(received.size() - 1));
        assertFalse(placed.isRemoved(), "a cancelled break keeps the furniture");
        cancel = false;
        placed.breakFurniture(steve, false);
        assertTrue(placed.isRemoved());

        // A dropped item is its creator's; the whitelist form reads it too
        ItemStack dropped = lamp.dropItem(at, 1, Optional.of(steve), Map.of()).getItemStack();
        // The owner read back from the dropped stack is Steve's uuid, since dropItem was given
        // Steve as the player.
        assertEquals(steve.getUniqueId(), new FurnitureObject(dropped, List.of("lamp")).getInternalData().getOwnerUUID());
        // Rebuilt from an entity whose furniture is not loaded, it breaks away all the same
        Entity display = world.spawnEntity(at, EntityType.ITEM_DISPLAY);
        NameSpaceKeyWriterReader.writeString(SCore.plugin, display.getPersistentDataContainer(), "MF-ID", "gone");
        new FurniturePlaced(display).breakFurniture(steve, false);
        assertTrue(display.isDead());
    }

    @Test
    void aPluginJarFindsTheClassesOfTheJarItDependsOn() throws IOException {
        // MyFurniture's classes are on the test classpath: jars made here, off it, play its part and a dependent's.
        List<String> jars = new ArrayList<>();
        // Each row is a plugin name, an extra plugin.yml line and a class body: Lib offers a
        // static method, and User, declared depend: [Lib], calls it in onEnable. Lib must come
        // first because User compiles against deps/Lib, where javac, given no output directory,
        // leaves Lib's class beside its source.
        for (String[] p : new String[][]{{"Lib", "", "public static String hi() { return \"hi\"; }"},
                {"User", "depend: [Lib]", "public void onEnable() { getLogger().info(Lib.hi()); }"}}) {
            Path dir = Files.createDirectories(Path.of("deps", p[0]));
            // plugin.yml names the main class after the plugin itself, in the default package.
            Files.writeString(dir.resolve("plugin.yml"), "name: " + p[0] + "\nmain: " + p[0] + "\nversion: 1\n" + p[1]);
            Files.writeString(dir.resolve(p[0] + ".java"), "public class " + p[0] + " extends org.bukkit.plugin.java.JavaPlugin { " + p[2] + " }");
            // The compile classpath is the test classpath, which provides JavaPlugin, plus
            // deps/Lib for User's reference to Lib.
            ToolProvider.findFirst("javac").orElseThrow().run(System.out, System.err, "-cp",
                    System.getProperty("java.class.path") + File.pathSeparator + "deps/Lib", dir.resolve(p[0] + ".java").toString());
            jars.add("deps/" + p[0] + ".jar");
            // Packs the whole plugin directory, plugin.yml and class, into the deps/<name>.jar
            // path just added to the list.
            ToolProvider.findFirst("jar").orElseThrow().run(System.out, System.err, "-cf", jars.get(jars.size() - 1), "-C", dir.toString(), ".");
        }
        // Both jars load together; as User's onEnable calls Lib.hi(), User being enabled shows its
        // class loader reached Lib's class in the other jar.
        server.loadPlugins(jars);
        assertTrue(server.getPluginManager().isPluginEnabled("User"));
    }

    @Test
    void packetUtilitiesSendTheirPacketsToThePlayer() {
        // The last four sent packets are read by offset, one per call in call order, so each of
        // these four calls is expected to send exactly one packet.
        LightPacketUtilPacketEvent.createLightSource(steve, new Location(world, 40, 64, -20));
        LightPacketUtilPacketEvent.sendLightUpdate(steve, new Location(world, 1, 70, 1), 15);
        LightPacketUtilPacketEvent.updateBlockLight(steve, 1, -10, 1, 15);
        SleepPacketUtil.makeSleep(steve, steve.getLocation());
        List<PacketWrapper<?>> packets = PacketEvents.getAPI().getPlayerManager().getSentPackets(steve);
        // The chunk follows from block coordinates shifted right by 4: 40 >> 4 = 2 and -20 >> 4 =
        // -2.
        WrapperPlayServerUpdateLight chunk = (WrapperPlayServerUpdateLight) packets.get(packets.size() - 4);
        assertEquals(List.of(2, -2), List.of(chunk.getChunkX(), chunk.getChunkZ()));
        // One light array per section set in the mask, in its order: the block's section comes first
        WrapperPlayServerUpdateLight block = (WrapperPlayServerUpdateLight) packets.get(packets.size() - 3);
        // A section's array is indexed y << 8 | z << 4 | x within the section; y 70 is row 6 of
        // its section, and x 1, z 1 give index 1553, byte 776, where odd indices sit in the high
        // nibble, hence >> 4 & 15.
        assertEquals(15, block.getLightData().getBlockLightArray()[0][(6 << 8 | 1 << 4 | 1) / 2] >> 4 & 15);
        byte[] below = ((WrapperPlayServerUpdateLight) packets.get(packets.size() - 2)).getLightData().getBlockLightArray()[0];
        assertEquals(2048, below.length, "a section's light array holds one nibble per block");
        assertEquals(15, below[(6 << 8 | 1 << 4 | 1) / 2] >> 4 & 15, "y -10 is row 6 of its section");
        // The last packet sets Steve's pose, carried as the first metadata entry.
        WrapperPlayServerEntityMetadata sleep = (WrapperPlayServerEntityMetadata) packets.get(packets.size() - 1);
        assertEquals(steve.getEntityId(), sleep.getEntityId());
        assertEquals(EntityDataTypes.ENTITY_POSE, sleep.getEntityMetadata().get(0).getType());
    }

    @Test
    void testMainReportsWhetherExecutableItemTestExists() {
        // The first run comes before any executable item named test is registered, so the routine
        // reports it missing; the registration then lasts for the rest of the class.
        assertEquals(List.of("Hello World", "Executable Item not found"), runTestMain());
        ExecutableItemsAPI.registerNewExecutableItemObject(new ItemStack(Material.STICK), "test", "Api/");
        assertEquals(List.of("Hello World", "Executable Item found"), runTestMain());
    }

    /**
     * Captures what the main routine prints by swapping System.out for a buffer; the finally block
     * restores the real stream even if main throws, and the autoflushing PrintStream puts each
     * printed line into the buffer before it is read.
     */
    static List<String> runTestMain() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            com.solviren.myfurniture.utils.Test.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        return buffer.toString().lines().toList();
    }
}
