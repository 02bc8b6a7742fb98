// Stand-in for the Paper server API (org.bukkit): an event listener (holds @EventHandler methods).
package org.bukkit.event;

public interface Listener {
}
