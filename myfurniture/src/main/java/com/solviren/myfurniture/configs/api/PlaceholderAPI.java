package com.solviren.myfurniture.configs.api;

import com.solviren.score.utils.obfuscation.KeepMethod;

/**
 * Edition check of the plugin. This build is the free edition: isLotOfWork always reports it,
 * so the "Made with" lore, the usage -1 and the limit of getMaxSObjectsLimit apply. No key,
 * setting, file or date is read, and nothing can switch the premium edition on.
 */
public class PlaceholderAPI {

    /**
     * The free edition flag, fixed for this build.
     */
    private static final boolean FREE_EDITION = true;

    /**
     * No instances. Only the static check is used.
     */
    private PlaceholderAPI() {
    }

    /**
     * True for the free edition, which is always the case here.
     */
    @KeepMethod
    public static boolean isLotOfWork() {
        // A compile-time constant, so every branch on it goes the same way in this build.
        return FREE_EDITION;
    }
}
