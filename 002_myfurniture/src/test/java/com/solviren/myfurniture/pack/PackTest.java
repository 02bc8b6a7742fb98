package com.solviren.myfurniture.pack;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.solviren.myfurniture.TestServer;
import com.solviren.myfurniture.furniture.FurnitureManager;

import standin.StandInServer;

/** /mf pack (old flat layout, import, texture fixes, self-hosting) then /mf download-default-pack. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PackTest {

    static final String JAR_PACK = "/com/solviren/myfurniture/configs/pack/MyFurniture_Pack_1_21_4.zip";
    static StandInServer server;
    static File textures;
    static String url;

    @BeforeAll
    static void start() throws IOException {
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            url = "http://127.0.0.1:" + free.getLocalPort() + "/packs/pack.zip";
        }
        server = TestServer.start(dataFolder -> {
            TestServer.writeConfig(dataFolder, "downloadAndExtractAtNextRestart: false\nselfHostPack: true\ntexturesPackUrl: " + url + "\n");
            // The default pack in the old flat layout, plus two models without an item definition.
            textures = new File(dataFolder, "__textures__");
            Map<String, byte[]> pack = unzip(readJarPack());
            pack.put("assets/myfurniture/textures/lamp_tex.png", pack.get("assets/myfurniture/textures/item/example_chair.png"));
            pack.put("assets/myfurniture/models/extra/lamp.json", "{\"textures\":{\"0\":\"myfurniture:lamp_tex\"},\"elements\":[]}".getBytes());
            pack.put("assets/myfurniture/models/sofa.json", "{\"parent\":\"./sofa_base\",\"textures\":{\"0\":\"./sofa_tex\"}}".getBytes());
            pack.put("assets/myfurniture/models/sofa_base.json", "{\"elements\":[{\"from\":[0,0,0],\"to\":[16,8,16]}]}".getBytes());
            pack.forEach((name, bytes) -> write(new File(textures, name), bytes));
        });
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    @Test
    @Order(1)
    void packLoadsFixesRegistersAndServes() throws Exception {
        File ns = new File(textures, "MyFurniture_Pack/assets/myfurniture");
        server.console("mf pack --NotImport --NotTryToFix");
        assertFalse(new File(textures, "assets").exists());
        assertTrue(new File(textures, "MyFurniture_Pack/pack.mcmeta").isFile());
        assertFalse(new File(ns, "items/extra/lamp.json").exists());
        assertTrue(read(new File(ns, "models/extra/lamp.json")).contains("\"myfurniture:lamp_tex\""));
        assertEquals(Optional.of("myfurniture:example_chair"), furniture("example_chair").get().getItemModel().getValue());
        assertTrue(furniture("test_crate").isPresent() && new File(ns, "models/test_crate/full.json").isFile());

        List<String> lines = server.console("mf pack");
        assertEquals(Optional.of("myfurniture:extra/lamp"), furniture("lamp").get().getItemModel().getValue());
        assertTrue(furniture("sofa").isPresent());
        assertTrue(new File(textures.getParentFile(), "furniture/__furniture_from_textures__/myfurniture/sofa.yml").isFile(), "a root model's furniture is in its namespace's folder");
        // Models in sub-folders get their item definition in the same sub-folder, not at the items root.
        assertFalse(new File(ns, "items/full.json").exists() || furniture("full").isPresent());
        assertTrue(read(new File(ns, "models/extra/lamp.json")).contains("\"myfurniture:item/lamp_tex\""));
        assertTrue(new File(ns, "textures/item/lamp_tex.png").isFile());
        assertTrue(read(new File(ns, "models/sofa.json")).contains("\"myfurniture:sofa_tex\""));
        // a root model's "./" parent keeps the namespace, so its bounding box is read
        assertEquals(1, furniture("sofa").get().getDisplayFeatures().getBoundingBoxZoneGroupFeature().getBoundingBoxZones().size());
        assertTrue(lines.stream().anyMatch(l -> l.contains("PackSquash not applied")));
        assertTrue(lines.stream().anyMatch(l -> l.contains("served at " + url)));

        byte[] served = download();
        assertArrayEquals(Files.readAllBytes(new File(textures, MyFurniturePack.HOSTED_ZIP_NAME).toPath()), served);
        assertEquals(PackCache.getSha1Hex().get(), HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(served)));
        // Obfuscated: item definitions keep their names (the furniture's item model ids), their models are renamed.
        Map<String, byte[]> zip = unzip(served);
        String model = read(zip.get("assets/myfurniture/items/extra/lamp.json")).replaceAll("(?s).*\"model\"\\s*:\\s*\"myfurniture:([^\"]+)\".*", "$1");
        assertNotEquals("extra/lamp", model);
        assertTrue(zip.containsKey("assets/myfurniture/models/" + model + ".json"));
        assertTrue(zip.containsKey("assets/myfurniture/items/example_chair.json"));

        String sha1 = PackCache.getSha1Hex().get();
        assertTrue(server.console("mf pack --NotTryToFix").stream().anyMatch(l -> l.contains("built pack is reused")));
        assertEquals(sha1, PackCache.getSha1Hex().get());
        PackCache.invalidate();
        assertTrue(server.console("mf pack --NotTryToFix").stream().anyMatch(l -> l.contains("zip built")));

        MyFurniturePack.unregisterPack();
        assertThrows(IOException.class, PackTest::download);
    }

    @Test
    @Order(2)
    void downloadDefaultPackFallsBackToTheJar() throws IOException {
        File zip = new File(textures, "MyFurniture_Pack_1_21_4.zip");
        File chair = new File(textures, "MyFurniture_Pack/assets/myfurniture/models/example_chair.json");
        write(zip, "not a zip".getBytes());
        assertTrue(chair.delete());
        List<String> lines = server.console("mf download-default-pack");
        assertTrue(lines.stream().anyMatch(l -> l.contains("default pack in the jar")));
        assertArrayEquals(readJarPack(), Files.readAllBytes(zip.toPath()));
        assertTrue(chair.isFile());
    }

    static Optional<com.solviren.myfurniture.furniture.Furniture> furniture(String id) {
        return FurnitureManager.getInstance().getFurniture(id);
    }

    /** Through an address of this machine other than the loopback: the pack is served on every address. */
    static byte[] download() throws IOException {
        String host = NetworkInterface.networkInterfaces().flatMap(NetworkInterface::inetAddresses)
                .filter(a -> a instanceof Inet4Address && !a.isLoopbackAddress()).findFirst().map(InetAddress::getHostAddress).orElse("127.0.0.1");
        try (InputStream in = new URL(url.replace("127.0.0.1", host)).openStream()) {
            return in.readAllBytes();
        }
    }

    static byte[] readJarPack() {
        try (InputStream in = PackTest.class.getResourceAsStream(JAR_PACK)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Map<String, byte[]> unzip(byte[] bytes) {
        Map<String, byte[]> files = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.isDirectory()) files.put(e.getName(), in.readAllBytes());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return files;
    }

    static String read(File file) throws IOException {
        return Files.readString(file.toPath());
    }

    static String read(byte[] bytes) {
        return new String(bytes);
    }

    static void write(File file, byte[] bytes) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
