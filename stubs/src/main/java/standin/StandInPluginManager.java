// Stand-in server implementation: the plugins (by name, in load order), enabling, disabling and event dispatch.
package standin;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

public class StandInPluginManager implements PluginManager {
    private final StandInServer server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    public StandInPluginManager(StandInServer server) {
        this.server = server;
    }

    void addPlugin(Plugin plugin) {
        String key = plugin.getName().toLowerCase(Locale.ROOT);
        if (plugins.containsKey(key)) throw new IllegalStateException("Ambiguous plugin name `" + plugin.getName() + "'");
        plugins.put(key, plugin);
    }

    void clear() {
        plugins.clear();
    }

    List<Plugin> getPluginList() {
        return new ArrayList<>(plugins.values());
    }

    @Override
    public Plugin getPlugin(String name) {
        // Matches names ignoring case here, whereas Bukkit's plugin manager looks up the exact
        // name (with spaces as underscores).
        return plugins.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin p = getPlugin(name);
        return p != null && p.isEnabled();
    }

    @Override
    public boolean isPluginEnabled(Plugin plugin) {
        return plugin != null && plugins.containsValue(plugin) && plugin.isEnabled();
    }

    /** Registers the commands of its plugin.yml, then runs onEnable; an error disables the plugin again. */
    @Override
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) return;
        for (String dep : plugin.getDescription().getDepend()) {
            if (!isPluginEnabled(dep)) {
                server.getLogger().severe("Could not enable " + plugin.getName() + ": unknown or disabled dependency " + dep);
                return;
            }
        }
        server.getLogger().info("[" + plugin.getName() + "] Enabling " + plugin.getDescription().getFullName());
        registerCommands(plugin);
        try {
            setEnabled(plugin, true);
        } catch (Throwable t) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName(), unwrap(t));
            disablePlugin(plugin);
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            server.getLogger().info("[" + plugin.getName() + "] Disabling " + plugin.getDescription().getFullName());
            try {
                setEnabled(plugin, false);
            } catch (Throwable t) {
                server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), unwrap(t));
            }
        }
        // Tasks, listeners and commands are dropped here even for a plugin that was not enabled,
        // whereas Bukkit skips all of disabling in that case.
        server.getScheduler().cancelTasks(plugin);
        server.getEventBus().unregister(plugin);
        server.unregisterCommands(plugin);
    }

    private void registerCommands(Plugin plugin) {
        for (Map.Entry<String, Map<String, Object>> e : plugin.getDescription().getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(e.getKey(), plugin);
            Map<String, Object> props = e.getValue();
            if (props.get("description") != null) command.setDescription(String.valueOf(props.get("description")));
            if (props.get("usage") != null) command.setUsage(String.valueOf(props.get("usage")));
            if (props.get("permission") != null) command.setPermission(String.valueOf(props.get("permission")));
            List<String> aliases = new ArrayList<>();
            Object declared = props.get("aliases");
            if (declared instanceof List<?> l) l.forEach(x -> aliases.add(String.valueOf(x)));
            else if (declared != null) aliases.add(String.valueOf(declared));
            command.setAliases(aliases);
            server.registerCommand(plugin, command);
        }
    }

    private static void setEnabled(Plugin plugin, boolean enabled) throws Throwable {
        if (plugin instanceof JavaPlugin) {
            Method m = JavaPlugin.class.getDeclaredMethod("setEnabled", boolean.class);
            m.setAccessible(true);
            try {
                m.invoke(plugin, enabled);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw e.getCause();
            }
        } else if (enabled) {
            plugin.onEnable();
        } else {
            plugin.onDisable();
        }
    }

    private static Throwable unwrap(Throwable t) {
        return t instanceof java.lang.reflect.InvocationTargetException i && i.getCause() != null ? i.getCause() : t;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Throws IllegalStateException here, where Bukkit throws IllegalPluginAccessException for
        // a plugin that is not enabled.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        server.getEventBus().register(listener, plugin);
    }

    @Override
    public void callEvent(Event event) {
        server.getEventBus().call(event);
    }
}
