// Stand-in for the Paper server API (org.bukkit): what holds a persistent data container.
package org.bukkit.persistence;

public interface PersistentDataHolder {
    PersistentDataContainer getPersistentDataContainer();
}
