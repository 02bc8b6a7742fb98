package com.solviren.myfurniture;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class EnableTest {

    static StandInServer server;

    @BeforeAll
    static void start() {
        server = TestServer.start();
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    @Test
    void firstStartWritesConfigAndExample() {
        File dataFolder = MyFurniture.plugin.getDataFolder();
        assertTrue(new File(dataFolder, "config.yml").isFile());
        assertTrue(server.getLog().getLines().stream().anyMatch(l -> l.contains("MyFurniture ================")));
    }
}
