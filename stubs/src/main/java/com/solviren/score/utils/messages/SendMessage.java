// Stand-in for the maker's core library: sends coloured messages, with the placeholders of an action replaced.
package com.solviren.score.utils.messages;

import com.solviren.score.utils.placeholders.StringPlaceholder;
import com.solviren.score.utils.strings.StringConverter;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class SendMessage {

    private StringPlaceholder sp = new StringPlaceholder();

    public StringPlaceholder getSp() {
        return sp;
    }

    public void setSp(StringPlaceholder sp) {
        this.sp = sp == null ? new StringPlaceholder() : sp;
    }

    /** Sends the message with its placeholders replaced (a null receiver is the console); nothing for an empty message. */
    public void sendMessage(CommandSender receiver, String message) {
        if (message == null || message.isEmpty()) return;
        (receiver == null ? Bukkit.getConsoleSender() : receiver).sendMessage(StringConverter.coloredString(sp.replacePlaceholder(message)));
    }

    /** Sends the message coloured, without placeholders (a null receiver is the console); nothing for an empty message. */
    public static void sendMessageNoPlch(CommandSender receiver, String message) {
        if (message == null || message.isEmpty()) return;
        (receiver == null ? Bukkit.getConsoleSender() : receiver).sendMessage(StringConverter.coloredString(message));
    }
}
