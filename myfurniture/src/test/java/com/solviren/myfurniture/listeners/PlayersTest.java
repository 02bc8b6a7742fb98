package com.solviren.myfurniture.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.minecart.StorageMinecart;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.github.retrooper.packetevents.PacketEvents;
import com.solviren.myfurniture.TestServer;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlacedManager;
import com.solviren.myfurniture.playersettings.PlayerSettingsManager;

import standin.StandInServer;
import standin.entity.StandInPlayer;

/** Join, the render loop with its bounding boxes, unload and restart. */
class PlayersTest {

    /**
     * Shared by every step of the scenario; created once before the test and shut down after it.
     */
    static StandInServer server;

    /**
     * Gives the name-based UUID that offline players get, which names each player's settings file;
     * Steve's file is written under it before he joins, so his join reads it instead of creating a
     * default one.
     */
    static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @BeforeAll
    static void start() {
        server = TestServer.start(dataFolder -> {
            // Pack downloading is off and a fixed pack url is set, which Steve's pack offer must
            // match later.
            TestServer.writeConfig(dataFolder, "downloadAndExtractAtNextRestart: false\ntexturesPackUrl: 'http://127.0.0.1:8163/pack.zip'\n");
            File dir = new File(dataFolder, "furniture/Test");
            // The settings folder sits beside the plugin's data folder, under
            // plugins/SCore/player_settings of the server root.
            File settings = new File(dataFolder.getParentFile(), "SCore/player_settings");
            dir.mkdirs();
            settings.mkdirs();
            try {
                // Box has a full 16 by 16 by 16 bounding box zone, an active one-line title and
                // storage, so it yields bounding boxes, a title entity and a storage cart to
                // check.
                Files.writeString(new File(dir, "Box.yml").toPath(), "displayFeatures:\n  itemModel: myfurniture:example_chair\n  boundingBoxZones:\n    all:\n      from: [0.0, 0.0, 0.0]\n      to: [16.0, 16.0, 16.0]\ntitle:\n  activeTitle: true\n  lines: [Box]\nstorageFeatures:\n  enable: true\n");
                // Steve's limits make the render checks decisive: at most one furniture shown,
                // hidden beyond 20 blocks, bounding boxes only within 5.
                Files.writeString(new File(settings, uuid("Steve") + ".yml").toPath(),
                        "maxFurnitureRendered: 1\nviewDistanceFurniture: 20.0\nmaxDistanceBoundingBoxCalculation: 5.0\n");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    static FurniturePlaced at(int x, int z) {
        // The furniture whose block is at x, y 64, z in the overworld; get throws if none is
        // cached there.
        return FurniturePlacedManager.getInstance().getFurniturePlaced(server.getWorld("world").getBlockAt(x, 64, z)).get();
    }

    static long titles() {
        // Counts the lines of the console entity listing that mention score-title, one per shown
        // title.
        return server.console("entities").stream().filter(l -> l.contains("score-title")).count();
    }

    @Test
    void joinRenderUnloadAndRestart() throws IOException {
        // Join: the settings file is read (Steve) or created (Alex), the pack is offered
        server.console("join Steve op");
        server.console("join Alex");
        StandInPlayer steve = server.getPlayerExact("Steve");
        StandInPlayer alex = server.getPlayerExact("Alex");
        File alexSettings = new File(server.getRoot(), "plugins/SCore/player_settings/" + uuid("Alex") + ".yml");
        assertTrue(Files.readString(alexSettings.toPath()).contains("maxFurnitureRendered: 250"));
        assertTrue(Files.readString(new File(alexSettings.getParentFile(), uuid("Steve") + ".yml").toPath()).contains("maxFurnitureRendered: 1"));
        assertEquals("http://127.0.0.1:8163/pack.zip", steve.getPackOffers().get(0).url());

        // Render loop: of two, only the nearer is shown to Steve (maxFurnitureRendered 1), with its bounding boxes
        for (String l : new String[] {"mf place Box 0 64 2 world", "mf place Box 0 64 8 world", "mf place Box 4 64 40 world", "mf place Box -4 64 40 world"})
            server.console(l);
        // Ten ticks let the render loop run after placing, before visibility is checked.
        server.tick(10);
        Entity near = at(0, 2).getMainEntity(), far = at(0, 8).getMainEntity();
        assertTrue(steve.canSee(near));
        assertFalse(steve.canSee(far));
        // The ids of the near Box's bounding-box entities for Steve must all be client-side
        // entities of his connection; the next check makes sure that set is not empty.
        assertTrue(PacketEvents.getAPI().getPlayerManager().getClientEntities(steve).containsAll(at(0, 2).getPacketsEntities().get(steve)));
        assertFalse(at(0, 2).getPacketsEntities().get(steve).isEmpty());
        // Beyond viewDistanceFurniture hidden, bounding boxes removed
        server.console("move Steve world 0.5 64 30.5");
        server.tick(10);
        assertFalse(steve.canSee(near));
        assertTrue(PacketEvents.getAPI().getPlayerManager().getClientEntities(steve).isEmpty());
        // Two furniture at the same distance: both get their bounding boxes (Steve's settings unloaded hold nobody up)
        PlayerSettingsManager.getInstance().getLoadedObjects().removeIf(s -> s.getId().equals(steve.getUniqueId().toString()));
        // Alex has the default limit of 250, so both Boxes at z 40 can be rendered for him.
        server.console("move Alex world 0.5 64 40.5");
        server.tick(10);
        assertTrue(at(4, 40).getPacketsEntities().containsKey(alex));
        assertTrue(at(-4, 40).getPacketsEntities().containsKey(alex));

        // Join: storage minecarts are hidden from the joining player; no offer with an empty url
        server.console("move Alex world 0.5 64 5.5 180 30");
        server.console("right Alex");
        server.tick(2);
        // The storage cart spawned by opening the Box's storage; get fails if none exists.
        Entity cart = server.getWorld("world").getEntities().stream().filter(e -> e instanceof StorageMinecart).findFirst().get();
        File config = new File(server.getRoot(), "plugins/MyFurniture/config.yml");
        // Clears texturesPackUrl in the saved config; the reload makes that the value used for the
        // next join.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replaceAll("texturesPackUrl: .*", "texturesPackUrl: ''"));
        server.console("mf reload");
        server.console("join Bob");
        assertFalse(server.getPlayerExact("Bob").canSee(cart));
        assertTrue(server.getPlayerExact("Bob").getPackOffers().isEmpty());

        // Unload: the furniture of the chunk leave the cache (with the storage cart Alex opens)
        for (String l : new String[] {"move Alex world 4.5 64 42.5 180 30", "right Alex", "close Alex", "tick 2", "unload world 0 2"})
            server.console(l);
        assertTrue(FurniturePlacedManager.getInstance().getFurniturePlaced(server.getWorld("world").getBlockAt(4, 64, 40)).isEmpty());
        // Only the unloaded Box leaves: three of the four stay cached.
        assertEquals(3, FurniturePlacedManager.getInstance().getAllFurniturePlaced().size());
        // Load: back in the render loop and to clicks, its cart hidden from a joining player
        server.console("load world 0 2");
        server.tick(10);
        assertTrue(at(4, 40).getPacketsEntities().containsKey(alex));
        // The console reply to the click shows the storage screen opened again with 27 slots.
        assertTrue(server.console("right Alex").contains("[screen Alex] \"\" (27 slots)"));
        server.console("join Carl");
        // Every storage cart in the world, including the one reloaded with the chunk, must be
        // hidden from Carl.
        assertTrue(server.getWorld("world").getEntities().stream().filter(e -> e instanceof StorageMinecart).noneMatch(server.getPlayerExact("Carl")::canSee));
        // A restart finds them again and shows their titles; a removed one takes its title along
        server.restart();
        server.tick(2);
        // After the restart all four Boxes are read back, the one whose chunk was unloaded too.
        assertEquals(4, FurniturePlacedManager.getInstance().getAllFurniturePlaced().size());
        assertEquals(4, titles());
        // Removing the Box at 4,64,40 takes its title out of the listing, from four to three.
        server.console("mf remove 4 64 40 world");
        assertEquals(3, titles());
    }
}
