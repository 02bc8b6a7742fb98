// Stand-in for the maker's core library: one message of a plugin, by its name in the messages file.
package com.solviren.score.configs.messages;

import java.util.ArrayList;
import java.util.List;

public interface MessageInterface {

    /** The message's key in the messages file. */
    String getName();

    static List<MessageInterface> getMessagesEnum(MessageInterface[] messages) {
        return new ArrayList<>(List.of(messages));
    }
}
