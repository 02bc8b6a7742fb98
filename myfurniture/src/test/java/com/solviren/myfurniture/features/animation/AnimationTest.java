/*
 * Runs on a server started with TestServer's defaults, on which the test_crate animation model and
 * the example_chair furniture can be used. It checks /mf anim and /mf anim-stop through the
 * ItemDisplay bone entities whose item model is under myfurniture:test_crate/, Steve's chat, the
 * files generated in the data folder and FurnitureManager. It also checks how a generated model
 * scales UV values, and that a placed furniture is hidden while its animation runs. The server,
 * Steve and his message list are shared by all tests.
 */
package com.solviren.myfurniture.features.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemDisplay;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.TestServer;
import com.solviren.myfurniture.furniture.FurnitureManager;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;
import com.solviren.myfurniture.texturesloader.TexturesPackLoader;
import com.solviren.score.utils.place.OverrideMode;

import standin.StandInServer;
import standin.entity.StandInPlayer;

class AnimationTest {

    static StandInServer server;
    /**
     * Steve's messages pile up across commands and tests, and said searches all of them unless
     * they are cleared.
     */
    static StandInPlayer steve;

    @BeforeAll
    static void start() {
        server = TestServer.start();
        server.console("join Steve op");
        steve = server.getPlayerExact("Steve");
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    /**
     * String.valueOf turns a missing model into "null", so displays without one never match the
     * prefix.
     */
    static List<ItemDisplay> crateBones() {
        return server.getWorld("world").getEntities().stream().filter(e -> e instanceof ItemDisplay d
                && String.valueOf(d.getItemStack().getItemMeta().getItemModel()).startsWith("myfurniture:test_crate/"))
                .map(e -> (ItemDisplay) e).toList();
    }

    static boolean said(String text) {
        // Strips each section sign and the character after it, which are colour codes, before the
        // substring match.
        return steve.getMessages().stream().anyMatch(m -> m.replaceAll("§.", "").contains(text));
    }

    @Test
    void animCommandSpawnsAnimatesGeneratesAndStops() throws IOException {
        server.console("as Steve mf anim test_crate");
        assertTrue(new File(MyFurniture.plugin.getDataFolder(), "animations/test_crate.bbmodel").isFile());
        assertTrue(said("Loaded model: test_crate (3 bones, 3 elements, 2 animations)"), steve.getMessages().toString());
        assertTrue(said("[0] open (1.0s, hold) << playing") && said("[1] idle (2.0s, loop)"));
        List<ItemDisplay> bones = crateBones();
        assertEquals(3, bones.size());
        // The transformations are compared after 2 ticks and again 10 ticks later, and they have
        // to differ.
        server.tick(2);
        List<Object> early = bones.stream().map(d -> (Object) d.getTransformation()).toList();
        server.tick(10);
        assertNotEquals(early, bones.stream().map(d -> (Object) d.getTransformation()).toList(), "the bones move as the server ticks");

        // The same command writes a furniture definition for the model, registers it and gives
        // Steve its item.
        assertTrue(new File(MyFurniture.plugin.getDataFolder(), "furniture/__furniture_from_animations__/test_crate.yml").isFile());
        assertTrue(FurnitureManager.getInstance().getFurniture("test_crate").isPresent());
        assertTrue(said("Furniture item test_crate added to your inventory!"));
        assertTrue(steve.getInventory().getItem(0).getItemMeta().getItemModel().toString().startsWith("myfurniture:test_crate/"));

        server.console("as Steve mf anim test_crate idle");
        assertTrue(said("[1] idle (2.0s, loop) << playing"));
        // A second anim spawns a second set of 3 bones next to the first, making 6.
        assertEquals(6, crateBones().size());
        server.console("as Steve mf anim nope");
        assertTrue(said("File not found: nope.bbmodel"));
        assertTrue(server.console("mf anim test_crate").stream().anyMatch(l -> l.contains("In-game only!")));

        // Both running animations stop, and their bones go with them.
        assertTrue(server.console("mf anim-stop").stream().anyMatch(l -> l.contains("Stopped 2 animations")));
        assertEquals(0, crateBones().size(), "anim-stop removes the bone entities");
        // A negative index is an invalid one: the model is spawned static
        steve.getMessages().clear();
        server.console("as Steve mf anim test_crate -1");
        assertTrue(said("Static model spawned (no animation or invalid index)."));
        crateBones().forEach(ItemDisplay::remove);

        // Free edition: of 16 definition files 15 load, and a generated furniture does not pass the limit
        File data = MyFurniture.plugin.getDataFolder();
        new File(data, "furniture/zz").mkdirs();
        // The 14 extra files push the definitions past the limit, and deleting the generated
        // test_crate.yml keeps it out of the count before the reload.
        for (int i = 0; i < 14; i++) Files.writeString(new File(data, "furniture/zz/f" + i + ".yml").toPath(), "displayFeatures: {}\n");
        new File(data, "furniture/__furniture_from_animations__/test_crate.yml").delete();
        assertTrue(server.console("mf reload").stream().anyMatch(l -> l.contains("The limit of 15 furniture")));
        server.console("as Steve mf anim test_crate");
        server.console("mf anim-stop");
        assertEquals(15, FurnitureManager.getInstance().getLoadedObjects().size());
        // Spawning the animation again tries to generate test_crate, but the limit keeps the
        // loaded count at 15 and the furniture unregistered.
        assertFalse(FurnitureManager.getInstance().getFurniture("test_crate").isPresent());
    }

    @Test
    void generatedModelScalesVByTheTextureHeight() throws IOException {
        // A 16 by 32 texture has v running to 32, so each v is scaled by 16/32: the face uv 0 8 16
        // 32 becomes 0 4 16 16, while u stays as it is because the width is 16.
        Files.writeString(new File(MyFurniture.plugin.getDataFolder(), "animations/tall.bbmodel").toPath(), """
                {"name": "tall", "resolution": {"width": 16, "height": 32},
                 "elements": [{"uuid": "e1", "from": [0, 0, 0], "to": [16, 16, 16],
                               "faces": {"north": {"uv": [0, 8, 16, 32], "texture": 0}}}],
                 "outliner": [{"uuid": "b1", "name": "body", "origin": [8, 0, 8], "children": ["e1"]}]}
                """);
        server.console("as Steve mf anim tall");
        // The generated model is named after the model and its bone, tall/body.json.
        String model = Files.readString(new File(TexturesPackLoader.assetsFolder, "myfurniture/models/tall/body.json").toPath());
        // Whitespace is removed so that JSON formatting has no effect on the match.
        assertTrue(model.replaceAll("\\s", "").contains("\"uv\":[0.0,4.0,16.0,16.0]"), model);
    }

    @Test
    void placedFurnitureIsHiddenWhileItsAnimationRuns() {
        FurniturePlaced placed = FurnitureManager.getInstance().getFurniture("example_chair").get()
                .place(new Location(server.getWorld("world"), 4, 64, 4), OverrideMode.KEEP_EXISTING, null, null).get();
        Entity main = placed.getMainEntity();
        // One tick runs before the visibility check so the placement is settled.
        server.tick(1);
        assertTrue(steve.canSee(main));

        placed.runAnimation("test_crate", "idle");
        server.tick(2);
        assertTrue(placed.isAnimationRunning());
        // While the animation runs, the main entity is hidden from Steve and the 3 bones stand in
        // for it.
        assertFalse(steve.canSee(main));
        assertEquals(3, crateBones().size());

        placed.stopAnimation();
        server.tick(2);
        // Stopping shows the main entity again and removes every bone.
        assertTrue(steve.canSee(main));
        assertEquals(0, crateBones().size());
    }
}
