/*
 * Checks two display helpers against a running server: a JSON bone-and-animation definition that
 * is loaded, placed as one ItemDisplay per bone, played over server ticks and removed, and an
 * entity handler whose spawned display is moved, updated, rotated, hidden and removed. Both tests
 * share one server with one joined player, started once before them and shut down after, so the
 * world's entities are shared between them.
 */
package com.solviren.myfurniture.__animateddisplay__;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.util.EulerAngle;
import org.joml.Quaternionf;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.solviren.myfurniture.TestServer;
import com.solviren.myfurniture.__animateddisplay__.aqua.model.EntityHandlerImpl;
import com.solviren.myfurniture.__animateddisplay__.aqua.model.FakeEntity;
import com.solviren.myfurniture.__animateddisplay__.tryy.AnimatedDisplay;
import com.solviren.myfurniture.__animateddisplay__.tryy.EntityTextureConfig;

import standin.StandInServer;
import standin.entity.StandInPlayer;
import standin.world.StandInWorld;

class AnimatedDisplayTest {

    static StandInServer server;
    static StandInWorld world;

    @BeforeAll
    static void start() {
        server = TestServer.start();
        server.console("join Steve");
        world = server.getWorld("world");
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    /**
     * Lists every ItemDisplay in the world in the world's own order; the first test reads index 0
     * as the top bone, so it relies on that order following placement order.
     */
    static List<Entity> displays() {
        return world.getEntities().stream().filter(e -> e instanceof ItemDisplay).toList();
    }

    @Test
    void jsonDefinitionPlacesPlaysAndRemoves() throws Exception {
        // The definition is written under the server root so loadConfig can read it by path; top
        // moves from y 0 to y 2 and turns 90 degrees over a length of 2, while bone5 has a single
        // keyframe.
        File definition = new File(server.getRoot(), "lid.json");
        Files.writeString(definition.toPath(), """
                {"rotationMode": "smooth",
                 "bones": [
                   {"name": "top", "boneType": "normal", "parents": [], "pos": [0, 1, 0], "rot": [0, 0, 0]},
                   {"name": "bone5", "boneType": "hatPivot", "parents": ["top"], "pos": [1, 1, 0], "rot": [0, 0, 0]}],
                 "animations": [
                   {"name": "open", "loopMode": "once", "animType": "normal", "length": 2, "maxDistance": 16,
                    "bones": {"top": {"keyframes": [{"pos": [0, 0, 0], "rot": [0, 0, 0]}, {"pos": [0, 2, 0], "rot": [90, 0, 0]}]},
                              "bone5": {"keyframes": [{"pos": [1, 0, 0], "rot": [0, 0, 0]}]}}}]}
                """);
        EntityTextureConfig config = new EntityTextureConfig();
        config.loadConfig(definition.getPath());
        assertEquals(List.of("top", "bone5"), List.copyOf(config.getBones().keySet()));
        assertEquals(List.of("top"), List.copyOf(config.getAnimations().get("open").getKeyFrames().keySet()),
                "a bone whose keyframes never change is dropped");

        AnimatedDisplay animated = new AnimatedDisplay(config);
        Location base = new Location(world, 10, 64, 10);
        animated.placeAnimatedDisplay(base);
        // One display per bone: top and bone5 give two.
        assertEquals(2, displays().size());
        Display top = (Display) displays().get(0);
        assertEquals(0, top.getLocation().distance(new Location(world, 10.5, 64.913, 9.5)), 1e-9, "the bone stands at the base plus its position");

        animated.playAnimation("open");
        // Three ticks run past the animation length of 2, so the once-looping animation holds its
        // last keyframe, pos [0, 2, 0]: base y 64 plus 2 gives 66.
        server.tick(3);
        assertEquals(new Location(world, 10, 66, 10), top.getLocation(), "the last keyframe moves the bone from the base");
        // The last keyframe's rot of 90 leaves the right rotation away from the identity
        // quaternion.
        assertNotEquals(new Quaternionf(), top.getTransformation().getRightRotation());

        animated.removeAnimatedDisplay();
        // Removal takes both bone displays, so no ItemDisplay is left for the other test.
        assertEquals(0, displays().size());
    }

    @Test
    void entityHandlerGivesADisplayThatMovesTurnsAndHides() {
        StandInPlayer steve = server.getPlayerExact("Steve");
        EntityHandlerImpl handler = new EntityHandlerImpl();
        // The consumer runs on the spawned display, so the view range of 8 is already set when
        // spawn returns.
        FakeEntity entity = handler.spawn(new Location(world, 2, 64, 2), d -> d.setViewRange(8));
        assertEquals(8f, ((Display) entity.getEntity()).getViewRange());
        entity.teleport(new Location(world, 3, 65, 3));
        assertEquals(new Location(world, 3, 65, 3), entity.getEntity().getLocation());
        // teleportEntity and updateEntity take only the uuid, so these calls also check that the
        // handler keeps what it spawned and finds it again.
        handler.teleportEntity(entity.getId(), new Location(world, 4, 64, 4));
        handler.updateEntity(entity.getId(), e -> e.setGlowing(true));
        assertEquals(new Location(world, 4, 64, 4), entity.getEntity().getLocation(), "the handler finds what it spawned by uuid");
        assertTrue(entity.getEntity().isGlowing());
        // A quarter turn about y; any non-zero angle moves the quaternion off the identity.
        entity.setRightRotation(new EulerAngle(0, Math.PI / 2, 0));
        assertNotEquals(new Quaternionf(), ((Display) entity.getEntity()).getTransformation().getRightRotation());
        // hide and show act for a single viewer, and canSee reports what Steve sees.
        entity.hide(steve);
        assertFalse(steve.canSee(entity.getEntity()));
        entity.show(steve);
        assertTrue(steve.canSee(entity.getEntity()));
        entity.remove();
        // remove kills the entity rather than only hiding it, so isDead turns true.
        assertTrue(entity.getEntity().isDead());
    }
}
