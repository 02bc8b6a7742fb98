package com.solviren.myfurniture.pack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.jetbrains.annotations.Nullable;

/**
 * SHA-1 of a pack file, the hash a client checks a resource pack against.
 */
public class PackHashUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private PackHashUtil() {
    }

    /**
     * The 20-byte SHA-1 of the file's content, or null when the file is missing or unreadable.
     */
    public static byte @Nullable [] computeSha1(File file) {
        // Null for a missing path or a directory, as for a read error below.
        if (file == null || !file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // The file is read in 8 KB blocks, so the pack is never held in memory whole.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return digest.digest();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Lower-case hexadecimal form, two characters per byte (40 for a SHA-1); null gives null.
     */
    public static @Nullable String toHex(byte @Nullable [] bytes) {
        if (bytes == null) return null;
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask turns the signed byte into 0..255. For example, byte 0xAB is -85 and
            // becomes 171; 171 >>> 4 = 10 gives "a" and 171 & 0x0F = 11 gives "b".
            int v = bytes[i] & 0xFF;
            chars[i * 2] = HEX[v >>> 4];
            chars[i * 2 + 1] = HEX[v & 0x0F];
        }
        return new String(chars);
    }
}
