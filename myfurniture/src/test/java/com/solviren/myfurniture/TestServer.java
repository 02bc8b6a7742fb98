package com.solviren.myfurniture;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import standin.StandInServer;

/**
 * Starts the stand-in server as the README's start command does: the built-in stand-in plugins, then this
 * plugin (from the test classpath), all loaded before any is enabled. The server root is the working
 * directory (Surefire's target/standin-server, one JVM per test class), as the plugin reaches some files
 * through "plugins/...".
 */
public final class TestServer {

    /**
     * Loaded by name, in this order, before MyFurniture; ApiTest loads the same list.
     */
    public static final List<String> STAND_IN_PLUGINS = List.of("SCore", "packetevents", "PlaceholderAPI", "WorldEdit", "WorldGuard");

    private TestServer() {
    }

    public static StandInServer start() {
        return start(dataFolder -> { });
    }

    /** Starts on an empty server folder; prepare may write files into plugins/MyFurniture before the enable. */
    public static StandInServer start(Consumer<File> prepare) {
        // The working directory is the server root.
        File root = new File("").getAbsoluteFile();
        // Wiped so each test class starts on an empty folder; a leftover config.yml or furniture
        // file would change first-start behaviour.
        delete(new File(root, "plugins").toPath());
        StandInServer server = StandInServer.start(root);
        File dataFolder = new File(root, "plugins/MyFurniture");
        dataFolder.mkdirs();
        // Runs after the folder exists and before loadPlugins, so the files it writes are present
        // at the enable.
        prepare.accept(dataFolder);
        List<String> sources = new ArrayList<>(STAND_IN_PLUGINS);
        sources.add(StandInServer.CLASSPATH);
        // One call for all sources, so every plugin is loaded before any is enabled.
        server.loadPlugins(sources);
        return server;
    }

    /** Writes plugins/MyFurniture/config.yml (from prepare, before the enable). */
    public static void writeConfig(File dataFolder, String yaml) {
        try {
            Files.writeString(new File(dataFolder, "config.yml").toPath(), yaml);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void delete(Path path) {
        if (!Files.exists(path)) return;
        try (Stream<Path> walk = Files.walk(path)) {
            // Reverse order deletes children before their directories, since File.delete fails on
            // a non-empty directory. Its result is ignored.
            walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
