package com.solviren.myfurniture.pack;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.configs.GeneralConfig;
import com.solviren.score.utils.logging.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

/**
 * Optional PackSquash integration that optimizes the pack after it's been built.
 * Falls back gracefully — if the PackSquash binary is not found or compression fails,
 * the original ZIP is preserved and a warning is logged.
 */
public class PackSquashRunner {

    /**
     * Limits the total wait for PackSquash to exit. The output is read on its own thread, so the
     * timeout also applies to a process that hangs with stdout still open.
     */
    private static final long TIMEOUT_MS = 120_000; // 2 minute timeout

    /**
     * Run PackSquash on the given pack directory, producing an optimized ZIP.
     * The output ZIP is replaced upon success.
     *
     * @param sourceDir the packed directory (PackSquash input)
     * @param outputZipFile the output ZIP file location
     * @return true if compression succeeded, false if fell back to uncompressed
     */
    public static boolean squash(File sourceDir, File outputZipFile) {
        String binaryPath = GeneralConfig.getInstance()
                .getStringSetting(GeneralConfig.Setting.packSquashPath.name(), "packsquash");

        // Falls back to "packsquash", which the OS resolves through PATH.
        if (binaryPath == null || binaryPath.isEmpty()) {
            binaryPath = "packsquash";
        }

        // Check if binary exists and is executable
        if (!isPackSquashAvailable(binaryPath)) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "&cPackSquash binary not found at: " + binaryPath);
            Utils.sendConsoleMsg(MyFurniture.plugin, "&cDownload PackSquash from: &ehttps://github.com/ComunidadAyworlds/PackSquash");
            return false;
        }

        File tempOutput = new File(outputZipFile.getParent(), outputZipFile.getName() + ".squashed");
        File tomlConfig = null;

        try {
            // Generate a temporary PackSquash TOML config
            tomlConfig = generateTomlConfig(sourceDir, tempOutput);

            long startTime = System.currentTimeMillis();
            Utils.sendConsoleMsg(MyFurniture.plugin, "&eRunning PackSquash optimization...");

            ProcessBuilder pb = new ProcessBuilder(binaryPath, tomlConfig.getAbsolutePath());
            // Merging stderr into stdout and reading it all keeps the child from blocking on a
            // full pipe buffer.
            pb.redirectErrorStream(true);
            Process process = pb.start();

            // Read process output for debugging
            StringBuilder output = new StringBuilder();
            // The loop blocks until the process closes its output, normally when it exits, so it
            // runs on its own thread while the timeout below is waited for.
            Thread outputReader = new Thread(() -> {
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append("\n");
                    }
                } catch (IOException ignored) {
                    // The stream closes when the process is destroyed
                }
            });
            outputReader.start();

            boolean finished = process.waitFor(TIMEOUT_MS, TimeUnit.MILLISECONDS);

            if (!finished) {
                process.destroyForcibly();
                Utils.sendConsoleMsg(MyFurniture.plugin, "&cPackSquash timed out after " + (TIMEOUT_MS / 1000) + "s");
                return false;
            }
            outputReader.join();

            int exitCode = process.exitValue();
            if (exitCode != 0) {
                Utils.sendConsoleMsg(MyFurniture.plugin, "&cPackSquash failed (exit code " + exitCode + ")");
                if (output.length() > 0) {
                    // Log last few lines for debugging
                    String[] lines = output.toString().split("\n");
                    // Only the last 5 lines are logged. For example, 12 lines of output give start
                    // = 7, which prints lines 7 through 11.
                    int start = Math.max(0, lines.length - 5);
                    for (int i = start; i < lines.length; i++) {
                        Utils.sendConsoleMsg(MyFurniture.plugin, "&7[PackSquash] " + lines[i]);
                    }
                }
                return false;
            }

            // Verify output file exists
            if (!tempOutput.exists()) {
                Utils.sendConsoleMsg(MyFurniture.plugin, "&cPackSquash output file not found");
                return false;
            }

            long optimizedSize = tempOutput.length();

            // Replace original ZIP with optimized version. The move replaces it in one step, so
            // when the move fails the original pack stays and false is returned.
            try {
                Files.move(tempOutput.toPath(), outputZipFile.toPath(), StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException e) {
                Utils.sendConsoleMsg(MyFurniture.plugin, "&cFailed to rename PackSquash output");
                return false;
            }
            long elapsed = System.currentTimeMillis() - startTime;
            Utils.sendConsoleMsg(MyFurniture.plugin, String.format(
                    "&ePackSquash complete: &a%.1fKB &7in %dms",
                    optimizedSize / 1024.0, elapsed));
            return true;

        } catch (IOException | InterruptedException e) {
            Utils.sendConsoleMsg(MyFurniture.plugin, "&cPackSquash error: " + e.getMessage());
            return false;
        } finally {
            // Clean up temporary files
            if (tomlConfig != null && tomlConfig.exists()) {
                tomlConfig.delete();
            }
            // Runs on every path. After a successful rename tempOutput no longer exists, so this
            // only removes output that was left over from a failure.
            if (tempOutput.exists()) {
                tempOutput.delete();
            }
        }
    }

    /**
     * Generate a minimal PackSquash TOML configuration file.
     */
    private static File generateTomlConfig(File sourceDir, File outputZip) throws IOException {
        // Written next to the source directory, not inside it, so the config file does not end up
        // packed into the pack itself.
        File tomlFile = new File(sourceDir.getParent(), ".packsquash_config.toml");
        String toml = "" +
                "# Auto-generated by MyFurniture\n" +
                "pack_directory = " + escapeTomlString(sourceDir.getAbsolutePath()) + "\n" +
                "output_file_path = " + escapeTomlString(outputZip.getAbsolutePath()) + "\n";
        Files.write(tomlFile.toPath(), toml.getBytes(StandardCharsets.UTF_8));
        return tomlFile;
    }

    private static String escapeTomlString(String path) {
        // Produces a TOML basic string. Backslashes are escaped before quotes, so Windows paths
        // such as C:\a survive as "C:\\a".
        return "\"" + path.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Check if the PackSquash binary is available at the given path.
     */
    private static boolean isPackSquashAvailable(String binaryPath) {
        try {
            ProcessBuilder pb = new ProcessBuilder(binaryPath, "--version");
            pb.redirectErrorStream(true);
            Process process = pb.start();
            boolean finished = process.waitFor(5, TimeUnit.SECONDS);
            if (!finished) {
                process.destroyForcibly();
                return false;
            }
            return process.exitValue() == 0;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }
}
