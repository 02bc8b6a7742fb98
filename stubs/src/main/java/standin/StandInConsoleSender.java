// Stand-in server implementation: the console as a command sender (messages are printed and kept).
package standin;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

import java.util.ArrayList;
import java.util.List;

public class StandInConsoleSender implements ConsoleCommandSender {
    private final StandInServer server;
    private final List<String> messages = new ArrayList<>();

    public StandInConsoleSender(StandInServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        if (message == null) return;
        messages.add(message);
        server.getLog().print(message);
    }

    @Override
    public void sendMessage(String... messages) {
        for (String m : messages) sendMessage(m);
    }

    /** Every message sent to the console, as sent. */
    public List<String> getMessages() {
        return messages;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of server console");
    }

    @Override
    public boolean hasPermission(String name) {
        // Grants every node here, unlike Bukkit, where the console is denied nodes whose default
        // is false.
        return true;
    }

    @Override
    public java.util.Set<org.bukkit.permissions.PermissionAttachmentInfo> getEffectivePermissions() {
        return new java.util.LinkedHashSet<>();
    }
}
