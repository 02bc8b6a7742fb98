package com.solviren.myfurniture.pack;

import java.io.File;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * The last built self-hosted pack: its zip, its SHA-1 and a stamp of the pack folder it was built
 * from. It is reused while the folder is unchanged, so the served bytes and hash stay the same
 * across /mf pack runs, until invalidate is called (new pack assets generated) or the folder
 * changes.
 */
public class PackCache {

    /**
     * These four fields are set together by store and cleared together by invalidate, always under
     * the class lock.
     */
    private static File zipFile;
    private static byte[] sha1;
    private static long zipLength;
    private static String sourceStamp;

    private PackCache() {
    }

    /**
     * Keeps the result of a build. A null hash leaves the cache empty.
     */
    public static synchronized void store(File builtZip, byte @Nullable [] builtSha1, String builtFromStamp) {
        if (builtZip == null || builtSha1 == null) {
            invalidate();
            return;
        }
        zipFile = builtZip;
        // The array is cloned, so later changes to the caller's array cannot alter the cached
        // hash.
        sha1 = builtSha1.clone();
        // The length is kept so isValidFor notices a zip that was replaced or truncated. A rewrite
        // to the same length is not noticed.
        zipLength = builtZip.length();
        sourceStamp = builtFromStamp;
    }

    /**
     * True when a build is kept for this stamp of the pack folder and its zip is still the one
     * that was hashed (present, same length).
     */
    public static synchronized boolean isValidFor(String stamp) {
        return sha1 != null && zipFile != null && zipFile.isFile() && zipFile.length() == zipLength
                && sourceStamp != null && sourceStamp.equals(stamp);
    }

    public static synchronized Optional<String> getSha1Hex() {
        // Empty when nothing is cached, since toHex(null) returns null.
        return Optional.ofNullable(PackHashUtil.toHex(sha1));
    }

    /**
     * Forgets the kept build, so the next registerPack builds the pack again.
     */
    public static synchronized void invalidate() {
        zipFile = null;
        sha1 = null;
        zipLength = 0;
        sourceStamp = null;
    }
}
