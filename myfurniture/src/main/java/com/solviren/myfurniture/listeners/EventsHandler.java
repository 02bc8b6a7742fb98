/*
 * Builds the plugin's listener objects into a list held by one shared instance, then registers
 * each of them with the server's plugin manager for the given plugin. The list is cleared first,
 * so calling setup again refills it with fresh objects instead of adding them after the old ones.
 * Registration follows the order in which the listeners are added below.
 */
package com.solviren.myfurniture.listeners;

import com.solviren.myfurniture.listeners.activators.FurnitureBreakListener;
import com.solviren.myfurniture.listeners.activators.FurniturePlaceListener;
import com.solviren.myfurniture.listeners.activators.PlayerRightClickOnListener;
import com.solviren.myfurniture.listeners.activators.PlayerScrollDownByTargetingListener;
import com.solviren.myfurniture.listeners.activators.PlayerScrollUpByTargetingListener;
import com.solviren.myfurniture.listeners.mechanics.BreakFurnitureListener;
import com.solviren.myfurniture.listeners.mechanics.PlaceFurnitureListener;
import com.solviren.myfurniture.listeners.mechanics.SitDismountListener;
import com.solviren.myfurniture.listeners.un_loading.EntitiesLoadListener;
import com.solviren.myfurniture.listeners.un_loading.EntitiesUnloadListener;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Registers the plugin's listeners with the server.
 */
public class EventsHandler {

    private static EventsHandler instance;

    /**
     * Holds the listeners built by the latest setup call; only setup fills it.
     */
    private final List<Listener> listeners;

    public EventsHandler() {
        this.listeners = new ArrayList<>();
    }

    public static EventsHandler getInstance() {
        if (instance == null) {
            instance = new EventsHandler();
        }
        return instance;
    }

    /**
     * Registers every listener of the plugin (called once per enable).
     */
    public void setup(Plugin plugin) {
        // The list is cleared so that a repeated setup starts from an empty list and each listener
        // class appears only once in it.
        listeners.clear();

        // Join, render loop, unload and load
        listeners.add(new JoinListener());
        listeners.add(new TESTEVENT());
        listeners.add(new EntitiesUnloadListener());
        listeners.add(new EntitiesLoadListener());

        // Mechanics: placing, breaking and getting off a seat
        listeners.add(new PlaceFurnitureListener());
        listeners.add(new BreakFurnitureListener());
        listeners.add(new SitDismountListener());

        // Activators (PlayerAllClickOnListener is called by the click listeners, it is not a
        // listener itself)
        listeners.add(new FurniturePlaceListener());
        listeners.add(new FurnitureBreakListener());
        listeners.add(new PlayerRightClickOnListener());
        listeners.add(new PlayerScrollUpByTargetingListener());
        listeners.add(new PlayerScrollDownByTargetingListener());

        // The event handler methods of each listener are registered under the given plugin, which
        // ties them to that plugin on the server.
        PluginManager pluginManager = Bukkit.getPluginManager();
        for (Listener listener : listeners) {
            pluginManager.registerEvents(listener, plugin);
        }
    }
}
