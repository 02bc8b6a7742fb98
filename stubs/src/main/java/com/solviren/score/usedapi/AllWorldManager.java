// Stand-in for the maker's core library: the server's worlds by name.
package com.solviren.score.usedapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.World;

public class AllWorldManager {

    /** The world with that name (case ignored). */
    public static Optional<World> getWorld(String name) {
        if (name == null) return Optional.empty();
        World world = Bukkit.getWorld(name);
        if (world != null) return Optional.of(world);
        for (World w : Bukkit.getWorlds()) {
            if (w.getName().equalsIgnoreCase(name)) return Optional.of(w);
        }
        return Optional.empty();
    }

    /** The names of the server's worlds. */
    public static List<String> getWorlds() {
        List<String> names = new ArrayList<>();
        for (World world : Bukkit.getWorlds()) names.add(world.getName());
        return names;
    }
}
