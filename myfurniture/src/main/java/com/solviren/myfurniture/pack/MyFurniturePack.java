package com.solviren.myfurniture.pack;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.configs.GeneralConfig;
import com.solviren.myfurniture.texturesloader.TexturesPackLoader;
import com.solviren.score.utils.logging.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Self-hosting of the resource pack (setting selfHostPack): builds the zip of
 * __textures__/MyFurniture_Pack, optimises it with PackSquash when its binary is there, obfuscates
 * and validates it, hashes it, and serves it over HTTP on the port and path of texturesPackUrl,
 * on every address of this machine.
 */
public class MyFurniturePack {

    /**
     * The built pack, next to the pack folder; not the name of the downloaded default pack, which
     * is extracted again from its own zip.
     */
    public static final String HOSTED_ZIP_NAME = "MyFurniture_Pack_selfhost.zip";

    /**
     * Only used inside registerPack and unregisterPack, which hold the class lock. The HTTP thread
     * never reads it.
     */
    private static HttpServer server;
    // Read by the HTTP thread.
    private static volatile String servedPath;
    /**
     * stopServer sets this and servedPath to null. A request that arrives in the meantime then
     * gets 404.
     */
    private static volatile byte[] servedBytes;

    private MyFurniturePack() {
    }

    /**
     * Builds the pack (or reuses the one kept in PackCache when the pack folder is unchanged) and
     * starts serving it. A pack already served is stopped first. Returns true when the pack is
     * served.
     */
    public static synchronized boolean registerPack() {
        // The old server is stopped first so its port is free. Otherwise HttpServer.create would
        // fail to bind a URL with the same port.
        unregisterPack();

        File packDir = new File(TexturesPackLoader.texturesFolder, "MyFurniture_Pack");
        if (!packDir.isDirectory()) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "&cSelf-hosted pack: the folder " + packDir.getPath() + " doesn't exist, nothing to serve (run /mf download-default-pack or add your pack).");
            return false;
        }

        File zipFile = new File(TexturesPackLoader.texturesFolder, HOSTED_ZIP_NAME);
        // The stamp reads every file of the folder, even when the cached build turns out to be
        // reusable.
        String stamp = sourceStamp(packDir);
        if (PackCache.isValidFor(stamp)) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "&7Self-hosted pack: the pack folder is unchanged, the built pack is reused.");
        } else if (!buildPack(packDir, zipFile, stamp)) {
            return false;
        }

        // "?" only shows up in the console message. The hash is not sent to clients by this class.
        String hash = PackCache.getSha1Hex().orElse("?");
        String url = GeneralConfig.getInstance().getTexturesPackUrl();
        if (url == null || url.isEmpty()) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "&cSelf-hosted pack: texturesPackUrl is empty, so there is no address to serve the pack at. Set it, for example http://127.0.0.1:8163/MyFurniture_Pack.zip");
            return false;
        }
        try {
            // The zip is held in memory, so each request is answered from the same array without
            // reading the disk. A new build only reaches clients after registerPack runs again.
            servedBytes = Files.readAllBytes(zipFile.toPath());
            return startServer(url, hash);
        } catch (IOException | URISyntaxException e) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "&cSelf-hosted pack: can't serve the pack at " + url + " (" + e.getMessage() + ")");
            stopServer();
            return false;
        }
    }

    /**
     * Stops serving the pack; nothing happens when it is not served. The built pack stays in
     * PackCache.
     */
    public static synchronized void unregisterPack() {
        if (server == null) return;
        stopServer();
        Utils.sendConsoleMsg(MyFurniture.plugin, "&7Self-hosted pack: stopped serving the pack.");
    }

    /**
     * Zip, PackSquash (falls back to the plain zip), obfuscation, validation, SHA-1; the result is
     * kept in PackCache.
     */
    private static boolean buildPack(File packDir, File zipFile, String stamp) {
        // The cache is emptied before the zip is overwritten. A build that fails part way then
        // leaves no entry describing the old file.
        PackCache.invalidate();
        // The content of the pack folder goes at the root of the zip (pack.mcmeta, assets/...), as
        // a client expects it.
        List<String> files = new ArrayList<>();
        List<String> folders = new ArrayList<>();
        File[] children = packDir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) folders.add(child.getPath());
                else files.add(child.getPath());
            }
        }
        try {
            TexturesPackLoader.createZip(zipFile.getPath(), files, folders);
        } catch (IOException e) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "&cSelf-hosted pack: can't build the zip " + zipFile.getPath() + " (" + e.getMessage() + ")");
            return false;
        }
        Utils.sendConsoleMsg(MyFurniture.plugin, "&7Self-hosted pack: zip built (" + zipFile.length() + " bytes).");

        if (!PackSquashRunner.squash(packDir, zipFile)) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "&7Self-hosted pack: PackSquash not applied, the plain zip is used.");
        }

        if (!new PackObfuscator().obfuscate(zipFile)) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "&7Self-hosted pack: obfuscation not applied, the zip keeps its paths.");
        }

        if (!new PackValidator().validate(zipFile)) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "&cSelf-hosted pack: the pack has invalid files (see above), clients may reject it.");
        }

        byte[] sha1 = PackHashUtil.computeSha1(zipFile);
        if (sha1 == null) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "&cSelf-hosted pack: can't read the built zip " + zipFile.getPath());
            return false;
        }
        PackCache.store(zipFile, sha1, stamp);
        Utils.sendConsoleMsg(MyFurniture.plugin, "&7Self-hosted pack: SHA-1 &e" + PackHashUtil.toHex(sha1));
        return true;
    }

    private static boolean startServer(String url, String hash) throws IOException, URISyntaxException {
        URI uri = new URI(url.trim());
        if (!"http".equalsIgnoreCase(uri.getScheme())) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "&cSelf-hosted pack: only an http:// texturesPackUrl can be served by the plugin (got " + url + ")");
            return false;
        }
        int port = uri.getPort() == -1 ? 80 : uri.getPort();
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();

        // Backlog 0 lets the system pick its default. No executor is set, so requests are handled
        // one at a time on the server's own thread.
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(port), 0);
        // Every path reaches handle, which answers 404 itself for anything but the pack path.
        httpServer.createContext("/", MyFurniturePack::handle);
        // The path is set before start, so the first request can already match it.
        servedPath = path;
        server = httpServer;
        httpServer.start();
        Utils.sendConsoleMsg(MyFurniture.plugin, "&aSelf-hosted pack: served at " + uri + " &7(SHA-1 " + hash + ")");
        return true;
    }

    private static void stopServer() {
        // A delay of 0 closes the server at once, without waiting for exchanges in progress.
        if (server != null) server.stop(0);
        server = null;
        servedPath = null;
        servedBytes = null;
    }

    /**
     * Answers a GET of the pack path with the zip; any other path gets 404, any other
     * method 405.
     */
    private static void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] bytes = servedBytes;
            String path = servedPath;
            String method = exchange.getRequestMethod();
            // Raw paths are compared, so a percent-encoded path must be requested with the same
            // encoding. A query string is not part of the raw path and does not affect the match.
            if (bytes == null || path == null || !path.equals(exchange.getRequestURI().getRawPath())) {
                sendEmpty(exchange, 404);
                return;
            }
            if (!"GET".equalsIgnoreCase(method)) {
                sendEmpty(exchange, 405);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            // The exact length is declared before the body is written in a single call.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private static void sendEmpty(HttpExchange exchange, int code) throws IOException {
        // A length of -1 tells HttpServer the response has no body.
        exchange.sendResponseHeaders(code, -1);
    }

    /**
     * A fingerprint of the pack folder: every file's relative path and content. The pack command
     * rewrites model files with the same content, so the content, not the modification time,
     * tells whether the pack changed.
     */
    private static String sourceStamp(File packDir) {
        List<File> files = new ArrayList<>();
        collectFiles(packDir, files);
        // Sorting by path makes the stamp independent of the order in which folders are listed.
        files.sort(Comparator.comparing(File::getPath));
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            String base = packDir.getPath();
            for (File file : files) {
                // Example: a 100-byte file packDir/assets/x.png adds "/assets/x.png|100" and a
                // newline before its bytes. The relative path keeps its leading separator. The
                // length marks where each file's content ends.
                digest.update((file.getPath().substring(base.length()) + "|" + file.length() + "\n").getBytes(StandardCharsets.UTF_8));
                digest.update(Files.readAllBytes(file.toPath()));
            }
            return PackHashUtil.toHex(digest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            // Without a stamp the pack is rebuilt every time.
            return String.valueOf(System.nanoTime());
        }
    }

    private static void collectFiles(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) collectFiles(child, files);
            else files.add(child);
        }
    }
}
