// Stand-in for the Paper server API (org.bukkit): the handler list of an event class (the plugin manager keys its handlers by it).
package org.bukkit.event;

import standin.event.EventBus;

public class HandlerList {
    public HandlerList() {
    }

    /** Unregisters every handler of the given listener from every event. */
    public static void unregisterAll(Listener listener) {
        EventBus.unregisterAll(listener);
    }
}
