// Stand-in server implementation: what the plugin loader hands to a JavaPlugin being constructed.
package standin.plugin;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

import java.io.File;
import java.net.URL;
import java.util.function.Function;
import java.util.logging.Logger;

public record PluginContext(PluginDescriptionFile description, File dataFolder, Server server, Logger logger,
                            Function<String, URL> resources) {

    private static final ThreadLocal<PluginContext> PENDING = new ThreadLocal<>();

    /** Offers the context to the next JavaPlugin constructed on this thread. */
    public static void offer(PluginContext context) {
        PENDING.set(context);
    }

    public static PluginContext take() {
        PluginContext context = PENDING.get();
        if (context == null) throw new IllegalStateException("A JavaPlugin is made by the stand-in server's plugin loader");
        PENDING.remove();
        return context;
    }
}
