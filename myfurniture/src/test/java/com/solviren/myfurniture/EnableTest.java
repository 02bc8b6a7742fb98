/*
 * Tests the plugin end to end on one server that is started for the whole class. Each test drives
 * the server through console commands or by writing files into the data folder, then checks config
 * files, loaded objects, log lines and entities. The tests share that server and whatever earlier
 * tests left on disk and in the world, so they must run in their @Order sequence. For example, the
 * Example furniture placed in test 2 is the one that test 6 expects to find cached again after a
 * restart.
 */
package com.solviren.myfurniture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solviren.myfurniture.api.load.MyFurniturePostLoadEvent;
import com.solviren.myfurniture.configs.GeneralConfig;
import com.solviren.myfurniture.furniture.Furniture;
import com.solviren.myfurniture.furniture.FurnitureManager;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlacedManager;
import com.solviren.myfurniture.playersettings.PlayerSettings;
import com.solviren.myfurniture.playersettings.PlayerSettingsManager;
import com.solviren.score.SCore;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.StandInServer;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EnableTest {

    /**
     * Static so that the single server started in start() serves every test and is shut down once
     * in stop().
     */
    static StandInServer server;
    static File dataFolder;

    @BeforeAll
    static void start() {
        server = TestServer.start();
        dataFolder = MyFurniture.plugin.getDataFolder();
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    /**
     * Joins the console output into one string, so a contains check can match text anywhere in a
     * multi-line reply.
     */
    static String text(List<String> lines) {
        return String.join("\n", lines);
    }

    @Test
    @Order(1)
    void firstStartWritesConfigExampleAndPack() {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        // After a first start the pack URL is present but empty, not missing.
        assertEquals("", config.getString("texturesPackUrl"));
        assertFalse(config.getBoolean("downloadAndExtractAtNextRestart"), "cleared once the pack steps ran");
        assertTrue(new File(dataFolder, "furniture/Default/Example.yml").isFile(), "the bundled example is created");
        assertTrue(new File(dataFolder, "__textures__/MyFurniture_Pack").isDirectory(), "the default pack is extracted");
        assertTrue(FurnitureManager.getInstance().getLoadedObjectWithID("Example").isPresent());
        // The enable banner in the log shows that startup reached the point where it prints.
        assertTrue(server.getLog().getLines().stream().anyMatch(l -> l.contains("MyFurniture ================")));
    }

    @Test
    @Order(2)
    void reloadPicksUpEditsAndReportsUnknownIds() throws Exception {
        // Places the Example before the edit so the reload must refresh a placed title, not only
        // the loaded definition.
        server.console("mf place Example 0 64 0 world");
        Path example = new File(dataFolder, "furniture/Default/Example.yml").toPath();
        // The file is edited on disk, so the values checked after the reload can only come from
        // reading it again.
        Files.writeString(example, Files.readString(example).replace("&6Example chair", "&6Edited chair"));
        assertTrue(text(server.console("mf reload")).contains("MyFurniture has been reloaded !"));
        assertEquals(List.of("&6Edited chair", "&7Right-click to sit"), furniture("Example").getTitle().getLines().getValue());
        // In Java source "\\n" is a backslash followed by n, which is how the entities listing
        // prints the line break in the title text.
        assertTrue(text(server.console("entities")).contains("text=\"Edited chair\\nRight-click to sit\""), "the placed title is refreshed");

        // Changing the range from 6.0 to 3.0 and reloading only Example shows that a single-ID
        // reload rereads the file.
        Files.writeString(example, Files.readString(example).replace("interactionRange: 6.0", "interactionRange: 3.0"));
        assertTrue(text(server.console("mf reload Example")).contains("Furniture Example has been reloaded !"));
        assertEquals(3.0, furniture("Example").getInteractionRange().getValue().get());
        assertTrue(text(server.console("mf reload folder:Default")).contains("The folder Default has been reloaded !"));
        assertTrue(text(server.console("mf reload Nope")).contains("[MyFurniture] The ID Nope specified is not valid !"));
        assertTrue(text(server.console("mf reload folder:Nope")).contains("The folder Nope does not exist !"));
    }

    /**
     * Sets a value in most sections of a furniture file, so that saving it back and comparing each
     * leaf key catches any setting that is dropped or renamed.
     */
    static final String FULL = """
            displayFeatures:
              itemModel: myfurniture:example_chair
              scale: 1.5
              aligned: true
              clickToBreak: 2
              viewRange: 30.0
              boundingBoxZones:
                seat:
                  from: [2.0, 0.0, 2.0]
                  to: [14.0, 8.0, 14.0]
            title:
              activeTitle: true
              lines:
              - '&6Bench'
              titleOffsetY: 1.0
            interactionRange: 4.0
            dropBlockIfItIsBroken: false
            dropType: ON_THE_GROUND
            resetInternalDatasWhenBroken: true
            activators:
              activator0:
                name: '&eClick'
                option: PLAYER_RIGHT_CLICK_ON
                usageModification: -1
                playerCommands:
                - say %player% clicked
                playerConditions:
                  ifSneaking: true
                  ifSneakingMsg: '&cSneak first'
                playerCooldownFeatures:
                  cooldown: 5
                  isCooldownInTicks: true
                variablesModification:
                  update0:
                    variableName: clicks
                    type: MODIFICATION
                    modification: '1'
            sitFeatures:
              playerCanSit: true
            storageFeatures:
              enable: true
              title: '&8Bench storage'
            """;

    @Test
    @Order(3)
    void furnitureFileLoadsAndSavesBackAndReportsBadValues() throws Exception {
        File folder = new File(dataFolder, "furniture/Test");
        folder.mkdirs();
        File full = new File(folder, "Full.yml");
        Files.writeString(full.toPath(), FULL);
        // A non-numeric range must give exactly one ERROR line, naming both the value and the
        // furniture; so Full.yml must load with no errors at all.
        Files.writeString(new File(folder, "Bad.yml").toPath(), "interactionRange: far\n");
        List<String> errors = server.console("mf reload folder:Test").stream().filter(l -> l.contains("ERROR")).toList();
        assertEquals(1, errors.size(), String.join("\n", errors));
        assertTrue(errors.get(0).contains("interactionRange (far)") && errors.get(0).contains("(Furniture: Bad)"), errors.get(0));

        furniture("Full").save();
        YamlConfiguration written = YamlConfiguration.loadConfiguration(new StringReader(FULL));
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(full);
        // getKeys(true) returns nested paths such as displayFeatures.scale; sections are skipped
        // and only leaf values are compared, lists included.
        for (String key : written.getKeys(true)) {
            if (!written.isConfigurationSection(key)) assertEquals(written.get(key), saved.get(key), key);
        }
    }

    @Test
    @Order(4)
    void playerSettingsFileIsCreatedWithDefaultsAndReadBack() throws Exception {
        // Joining creates the settings file in the library's data folder, named after the uuid,
        // with the defaults 250, 150.0 and 5.0.
        server.console("join Alex");
        String id = server.getPlayerExact("Alex").getUniqueId().toString();
        File file = new File(SCore.plugin.getDataFolder(), "player_settings/" + id + ".yml");
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        assertEquals(250, yaml.getInt("maxFurnitureRendered"));
        assertEquals(150.0, yaml.getDouble("viewDistanceFurniture"));
        assertEquals(5.0, yaml.getDouble("maxDistanceBoundingBoxCalculation"));

        // The file is rewritten while Alex is online; quitting and joining again loads it, so 12,
        // 40.0 and 2.5 prove that the file was read rather than defaults.
        Files.writeString(file.toPath(), "maxFurnitureRendered: 12\nviewDistanceFurniture: 40.0\nmaxDistanceBoundingBoxCalculation: 2.5\n");
        server.console("quit Alex");
        server.console("join Alex");
        PlayerSettings settings = PlayerSettingsManager.getInstance().getLoadedObjectWithID(id).get();
        assertEquals(12, settings.getMaxFurnitureRendered().getValue().get());
        assertEquals(40.0, settings.getViewDistanceFurniture().getValue().get());
        assertEquals(2.5, settings.getMaxDistanceBoundingBoxCalculation().getValue().get());
    }

    @Test
    @Order(5)
    void oldConfigIsConverted() {
        File file = new File(dataFolder, "config.yml");
        // Writes old-style keys; after the reload they must show up under their new names, with
        // the old keys removed and the conversion marker key set.
        TestServer.writeConfig(dataFolder, "premium-enable-cooldown-for-op: false\nsilentEBGive: true\ngiveLimit: 7\ndownloadAndExtractAtNextRestart: false\ndisplayDefaultTransform: sideways\n");
        server.console("mf reload");
        GeneralConfig config = GeneralConfig.getInstance();
        // "sideways" is not a transform name, so the setting falls back to NONE.
        assertEquals(ItemDisplay.ItemDisplayTransform.NONE, config.getDisplayDefaultTransform(), "an unknown transform");
        assertFalse(config.getBooleanSetting("premiumEnableCooldownForOp"));
        assertTrue(config.getBooleanSetting("silentGive"));
        assertEquals(7, config.getIntSetting("giveLimit"));
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        assertTrue(yaml.getBoolean("config_12_04_2024"));
        assertFalse(yaml.contains("premium-enable-cooldown-for-op") || yaml.contains("silentEBGive"));
        assertEquals(false, yaml.get("premiumEnableCooldownForOp"));
    }

    @Test
    @Order(6)
    void secondStartLoadsUpToTheFreeLimitAndFiresPostLoad() throws Exception {
        File many = new File(dataFolder, "furniture/Many");
        many.mkdirs();
        // Sixteen files in this folder alone are more than the limit of 15 that the log is
        // expected to report, so loading must stop at that limit.
        for (int i = 0; i < 16; i++) Files.writeString(new File(many, "Many" + i + ".yml").toPath(), "interactionRange: 5.0\n");
        AtomicInteger postLoads = new AtomicInteger();
        // Registered under the library plugin so that disabling MyFurniture, which in Bukkit
        // unregisters that plugin's own listeners, leaves this one counting.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void on(MyFurniturePostLoadEvent event) {
                postLoads.incrementAndGet();
            }
        }, SCore.plugin);
        // The current log size marks where this restart begins, so only lines printed by the
        // disable and enable are checked.
        int from = server.getLog().size();
        server.getPluginManager().disablePlugin(MyFurniture.plugin);
        server.getPluginManager().enablePlugin(MyFurniture.plugin);
        String printed = String.join("\n", server.getLog().linesFrom(from));

        // Exactly one post-load event must fire for one enable.
        assertEquals(1, postLoads.get());
        assertTrue(printed.contains("Amount of Furniture configurations loaded: 15"), printed);
        assertTrue(printed.contains("The limit of 15 furniture configurations is reached"), printed);
        // The only placed furniture is the Example from test 2, which must be found again from the
        // world after the restart.
        assertEquals(1, FurniturePlacedManager.getInstance().getAllFurniturePlaced().size(), "the placed example is cached again");
        // A reply to /mf after the re-enable shows that the command was registered again.
        assertTrue(text(server.console("mf reload Nope")).contains("The ID Nope specified is not valid !"), "/mf is registered again");
    }

    /**
     * get() throws when the ID is not loaded, so a missing furniture fails the test at this point.
     */
    static Furniture furniture(String id) {
        return FurnitureManager.getInstance().getLoadedObjectWithID(id).get();
    }
}
