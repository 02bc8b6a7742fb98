// Stand-in for the Paper server API (org.bukkit): a command executor that also tab-completes.
package org.bukkit.command;

public interface TabExecutor extends TabCompleter, CommandExecutor {
}
