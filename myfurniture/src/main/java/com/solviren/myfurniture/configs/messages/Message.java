/*
 * Message keys for this plugin's texts. Each constant carries the name returned by getName. Enum
 * constants are shared, so setName changes that name for every user of the constant at run time.
 */
package com.solviren.myfurniture.configs.messages;

import com.solviren.score.configs.messages.MessageInterface;
import com.solviren.score.utils.obfuscation.KeepMethod;

public enum Message implements MessageInterface {
    NOT_WHITELISTED_WORLD("notWhitelistedWorld"),
    PERMISSION_MESSAGE("permissionMessage"),
    PLAYER_LIMIT("playerLimit");

    private String name;

    Message(String name) {
        this.name = name;
    }

    @KeepMethod
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
