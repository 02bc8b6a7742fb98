// Stand-in for the Paper server API (org.bukkit): the server console as a command sender.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
