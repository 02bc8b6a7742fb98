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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
import com.solviren.myfurniture.texturesloader.TexturesPackLoader;

import standin.StandInServer;

/** /mf pack (old flat layout, import, texture fixes, self-hosting), /mf download-default-pack, obfuscation of every
 * kind of reference, and the loader of servers before 1.21.4. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PackTest {

    /**
     * Class-path location of the default pack inside the plugin jar, used both to seed the test
     * folder and as the bytes the fallback must restore.
     */
    static final String JAR_PACK = "/com/solviren/myfurniture/configs/pack/MyFurniture_Pack_1_21_4.zip";
    static StandInServer server;
    /**
     * The __textures__ folder inside the plugin data folder, set while the server starts.
     */
    static File textures;
    /**
     * The self-hosting url with a port found free just before start; download swaps its host.
     */
    static String url;

    @BeforeAll
    static void start() throws IOException {
        // Port 0 lets the system pick a free port; the socket is closed right after so the pack
        // server can bind that port.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            url = "http://127.0.0.1:" + free.getLocalPort() + "/packs/pack.zip";
        }
        server = TestServer.start(dataFolder -> {
            TestServer.writeConfig(dataFolder, "downloadAndExtractAtNextRestart: false\nselfHostPack: true\ntexturesPackUrl: " + url + "\n");
            // The default pack in the old flat layout, plus two models without an item definition.
            textures = new File(dataFolder, "__textures__");
            Map<String, byte[]> pack = unzip(readJarPack());
            // The chair texture is copied to the textures root, outside item, so the texture fix
            // has something to move.
            pack.put("assets/myfurniture/textures/lamp_tex.png", pack.get("assets/myfurniture/textures/item/example_chair.png"));
            // A model in the extra sub-folder with no item definition, pointing at the root-level
            // texture.
            pack.put("assets/myfurniture/models/extra/lamp.json", "{\"textures\":{\"0\":\"myfurniture:lamp_tex\"},\"elements\":[]}".getBytes());
            // Both parent and texture use a ./ relative reference, which the import has to resolve
            // within the myfurniture namespace.
            pack.put("assets/myfurniture/models/sofa.json", "{\"parent\":\"./sofa_base\",\"textures\":{\"0\":\"./sofa_tex\"}}".getBytes());
            // The base holds the single element from 0,0,0 to 16,8,16 that becomes the sofa's one
            // bounding box zone.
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
        // With import and fixes off, only the layout move and the registration of furniture that
        // already have item definitions happen.
        server.console("mf pack --NotImport --NotTryToFix");
        assertFalse(new File(textures, "assets").exists());
        assertTrue(new File(textures, "MyFurniture_Pack/pack.mcmeta").isFile());
        // No item definition is created for the lamp yet, and its texture reference stays as
        // written.
        assertFalse(new File(ns, "items/extra/lamp.json").exists());
        assertTrue(read(new File(ns, "models/extra/lamp.json")).contains("\"myfurniture:lamp_tex\""));
        assertEquals(Optional.of("myfurniture:example_chair"), furniture("example_chair").get().getItemModel().getValue());
        assertTrue(furniture("test_crate").isPresent() && new File(ns, "models/test_crate/full.json").isFile());

        // The full run imports models without item definitions, fixes textures and self-hosts the
        // zip; its console lines are kept for the checks further down.
        List<String> lines = server.console("mf pack");
        // The lamp's item model id keeps its sub-folder, extra/lamp.
        assertEquals(Optional.of("myfurniture:extra/lamp"), furniture("lamp").get().getItemModel().getValue());
        assertTrue(furniture("sofa").isPresent());
        assertTrue(new File(textures.getParentFile(), "furniture/__furniture_from_textures__/myfurniture/sofa.yml").isFile(), "a root model's furniture is in its namespace's folder");
        // Models in sub-folders get their item definition in the same sub-folder, not at the items root.
        assertFalse(new File(ns, "items/full.json").exists() || furniture("full").isPresent());
        // The texture fix moved lamp_tex into textures/item and rewrote the lamp model's reference
        // to myfurniture:item/lamp_tex.
        assertTrue(read(new File(ns, "models/extra/lamp.json")).contains("\"myfurniture:item/lamp_tex\""));
        assertTrue(new File(ns, "textures/item/lamp_tex.png").isFile());
        // The ./sofa_tex reference is rewritten to the namespaced myfurniture:sofa_tex.
        assertTrue(read(new File(ns, "models/sofa.json")).contains("\"myfurniture:sofa_tex\""));
        // a root model's "./" parent keeps the namespace, so its bounding box is read
        assertEquals(1, furniture("sofa").get().getDisplayFeatures().getBoundingBoxZoneGroupFeature().getBoundingBoxZones().size());
        assertTrue(lines.stream().anyMatch(l -> l.contains("PackSquash not applied")));
        assertTrue(lines.stream().anyMatch(l -> l.contains("served at " + url)));

        byte[] served = download();
        // The bytes served must equal the hosted zip on disk, and the cached hash must be the
        // lowercase hex SHA-1 of those bytes.
        assertArrayEquals(Files.readAllBytes(new File(textures, MyFurniturePack.HOSTED_ZIP_NAME).toPath()), served);
        assertEquals(PackCache.getSha1Hex().get(), HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(served)));
        // Obfuscated: item definitions keep their names (the furniture's item model ids), their models are renamed.
        Map<String, byte[]> zip = unzip(served);
        // Pulls the model id out of the lamp's item definition: for a value myfurniture:abc it
        // keeps abc, which must differ from extra/lamp and name a model file in the zip.
        String model = read(zip.get("assets/myfurniture/items/extra/lamp.json")).replaceAll("(?s).*\"model\"\\s*:\\s*\"myfurniture:([^\"]+)\".*", "$1");
        assertNotEquals("extra/lamp", model);
        assertTrue(zip.containsKey("assets/myfurniture/models/" + model + ".json"));
        assertTrue(zip.containsKey("assets/myfurniture/items/example_chair.json"));

        String sha1 = PackCache.getSha1Hex().get();
        // With nothing changed the cached zip and its hash are reused; after invalidate the next
        // run builds the zip again.
        assertTrue(server.console("mf pack --NotTryToFix").stream().anyMatch(l -> l.contains("built pack is reused")));
        assertEquals(sha1, PackCache.getSha1Hex().get());
        PackCache.invalidate();
        assertTrue(server.console("mf pack --NotTryToFix").stream().anyMatch(l -> l.contains("zip built")));

        // Once the pack is unregistered the url serves nothing, so opening it fails with an
        // IOException.
        MyFurniturePack.unregisterPack();
        assertThrows(IOException.class, PackTest::download);
    }

    @Test
    @Order(2)
    void downloadDefaultPackFallsBackToTheJar() throws IOException {
        File zip = new File(textures, "MyFurniture_Pack_1_21_4.zip");
        File chair = new File(textures, "MyFurniture_Pack/assets/myfurniture/models/example_chair.json");
        // A local zip that is not a zip and a missing chair model force the command to fall back
        // to the jar copy, which must replace the file byte for byte and bring the model back.
        write(zip, "not a zip".getBytes());
        assertTrue(chair.delete());
        List<String> lines = server.console("mf download-default-pack");
        assertTrue(lines.stream().anyMatch(l -> l.contains("default pack in the jar")));
        assertArrayEquals(readJarPack(), Files.readAllBytes(zip.toPath()));
        assertTrue(chair.isFile());
    }

    @Test
    @Order(3)
    void packKeepsVanillaReferencesAndObfuscationFollowsEveryReference() throws Exception {
        File ns = new File(textures, "MyFurniture_Pack/assets/myfurniture");
        byte[] png = Files.readAllBytes(new File(ns, "textures/item/example_chair.png").toPath());
        // A condition whose false branch is a select with one case and a fallback gives three
        // model references: sofa, extra/lamp and sofa_base.
        write(new File(ns, "items/switch.json"), ("{\"model\":{\"type\":\"minecraft:condition\",\"on_true\":{\"type\":\"minecraft:model\",\"model\":\"myfurniture:sofa\"},"
                + "\"on_false\":{\"type\":\"minecraft:select\",\"cases\":[{\"when\":\"gui\",\"model\":{\"type\":\"minecraft:model\",\"model\":\"myfurniture:extra/lamp\"}}],"
                + "\"fallback\":{\"type\":\"minecraft:model\",\"model\":\"myfurniture:sofa_base\"}}}}").getBytes());
        // Points only at a vanilla model, so the import skips it.
        write(new File(ns, "items/diamond.json"), "{\"model\":{\"type\":\"minecraft:model\",\"model\":\"minecraft:item/diamond\"}}".getBytes());
        // A model textured only with a vanilla texture, which must keep its minecraft: reference.
        write(new File(ns, "models/stone_lamp.json"), "{\"textures\":{\"0\":\"minecraft:block/stone\"},\"elements\":[]}".getBytes());
        write(new File(ns, "blockstates/lamp.json"), "{\"variants\":{\"\":{\"model\":\"myfurniture:extra/lamp\"}}}".getBytes());
        // A bitmap font provider names its texture by file with the .png extension included.
        write(new File(ns, "font/default.json"), "{\"providers\":[{\"type\":\"bitmap\",\"file\":\"myfurniture:font/icon.png\",\"chars\":[\"a\"]}]}".getBytes());
        write(new File(ns, "textures/font/icon.png"), png);
        write(new File(ns, "textures/item/glow.png"), png);
        // An animation mcmeta beside glow.png, which must follow the png when it is renamed.
        write(new File(ns, "textures/item/glow.png.mcmeta"), "{\"animation\":{}}".getBytes());
        // An equipment texture under entity/equipment, which must keep its path in the zip.
        write(new File(ns, "textures/entity/equipment/humanoid/plate.png"), png);

        // An item definition of a vanilla model is skipped; a vanilla texture keeps its reference.
        assertTrue(server.console("mf pack").stream().anyMatch(l -> l.contains("textures have been loaded")));
        assertTrue(read(new File(ns, "models/stone_lamp.json")).contains("\"minecraft:block/stone\""));

        // Condition branches, select cases, fallbacks, blockstates, fonts and texture metadata follow the renamed files.
        Map<String, byte[]> zip = unzip(download());
        // Expected counts: three references in switch.json, one in the blockstate, one font file;
        // font references already carry the extension, so none is appended.
        assertResolve(zip, "items/switch.json", "model", "models/", ".json", 3);
        assertResolve(zip, "blockstates/lamp.json", "model", "models/", ".json", 1);
        assertResolve(zip, "font/default.json", "file", "textures/", "", 1);
        // Some .png.mcmeta must sit beside a png of the same name with glow no longer in it,
        // showing the pair was renamed together.
        assertTrue(zip.keySet().stream().anyMatch(e -> e.endsWith(".png.mcmeta") && zip.containsKey(e.replace(".mcmeta", "")) && !e.contains("glow")));
        // equipment textures are found by name, so they keep it
        assertTrue(zip.containsKey("assets/myfurniture/textures/entity/equipment/humanoid/plate.png"));
    }

    /** The loader of servers before 1.21.4 (custom_model_data overrides of minecraft/models/item), on the same pack. */
    @Test
    @Order(4)
    void customModelDataPackImportsOnlyModels() throws IOException {
        // itemPathOld is static and shared with the loader; it is set to a relative path for the
        // run and put back in finally, so later code sees the absolute one even if the run throws.
        File item = new File(TexturesPackLoader.itemPathOld);
        // a plain retexture, and the base material's file with an override without predicate
        write(new File(item, "paper.json"), "{\"parent\":\"minecraft:item/generated\"}".getBytes());
        write(new File(item, "blue_candle.json"), "{\"overrides\":[{\"model\":\"myfurniture:sofa\"}]}".getBytes());
        // relative, as with the server started from its own folder
        TexturesPackLoader.itemPathOld = new File("").getAbsoluteFile().toPath().relativize(item.toPath()).toString();
        try {
            new TexturesPackLoader().runPackCommandCustomModelData(new String[] {"--NotTryToFix"});
        } finally {
            TexturesPackLoader.itemPathOld = item.getPath();
        }
        // The models are imported, not the definition files beside the base file, the item definitions or blockstates.
        String base = read(new File(item, "blue_candle.json"));
        assertTrue(base.contains("\"myfurniture:extra/lamp\""));
        assertFalse(base.contains("minecraft:item/") || base.contains("myfurniture:items") || base.contains("myfurniture:blockstates"));
    }

    /** The file's count references "myfurniture:x" under key all name a file of the zip under the folder. */
    static void assertResolve(Map<String, byte[]> zip, String file, String key, String folder, String extension, int count) {
        // For key model the pattern matches "model": "myfurniture:X" with any spacing and captures
        // X; an entry like "type": "minecraft:model" does not match, since both the key and the
        // namespace must fit.
        Matcher references = Pattern.compile("\"" + key + "\"\\s*:\\s*\"myfurniture:([^\"]+)\"").matcher(read(zip.get("assets/myfurniture/" + file)));
        int found = 0;
        // Each captured id must name a file under the folder with the extension appended, e.g.
        // models/ + id + .json; found counts the matches so their number is checked as well.
        for (; references.find(); found++) {
            assertTrue(zip.containsKey("assets/myfurniture/" + folder + references.group(1) + extension), references.group());
        }
        assertEquals(count, found);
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
        // Keys are entry names as stored in the zip, such as
        // assets/myfurniture/items/example_chair.json; directory entries are skipped so only files
        // get keys.
        Map<String, byte[]> files = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // readAllBytes on the zip stream reads only the current entry's data.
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
        // Decodes with the platform default charset.
        return new String(bytes);
    }

    static void write(File file, byte[] bytes) {
        try {
            // Creates missing parent folders first; an existing file is overwritten.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
