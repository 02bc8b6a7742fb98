// Stand-in for the maker's core library: developer trace messages, printed only in developer mode.
package com.solviren.score;

import com.solviren.score.utils.logging.Utils;

public class SolvirenDev {

    /** Developer mode is on when the JVM runs with -Dscore.dev=true. */
    private static boolean isDevMode() {
        return Boolean.getBoolean("score.dev");
    }

    /** Prints the message to the console when {@code debug} is set and developer mode is on. */
    public static void testMsg(String message, boolean debug) {
        if (debug && isDevMode()) Utils.sendConsoleMsg("&8[dev] &7" + message);
    }
}
