// Stand-in server implementation: the server (worlds, players, plugins, commands, scheduler) and its start from the command line.
package standin;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.TranslatableComponent;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import standin.entity.StandInEntity;
import standin.entity.StandInPlayer;
import standin.event.EventBus;
import standin.inventory.StandInInventory;
import standin.plugin.PluginClassLoader;
import standin.plugin.PluginContext;
import standin.scheduler.StandInScheduler;
import standin.world.StandInWorld;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class StandInServer implements Server {
    private static StandInServer instance;

    private final File root;
    private final ServerLog log;
    private final Logger logger;
    private final StandInPluginManager pluginManager = new StandInPluginManager(this);
    private final StandInScheduler scheduler = new StandInScheduler();
    private final EventBus eventBus = new EventBus();
    private final StandInConsoleSender console = new StandInConsoleSender(this);
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<UUID, StandInOfflinePlayer> knownPlayers = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final HostConsole hostConsole = new HostConsole(this);
    private final List<String> pluginSources = new ArrayList<>();
    private int nextEntityId = 1;
    private volatile boolean running = true;
    private volatile Thread primaryThread = Thread.currentThread();

    private StandInServer(File root, PrintStream out) {
        this.root = root;
        this.log = new ServerLog(out);
        this.logger = log.logger("server", "");
        worlds.put("world", new StandInWorld(this, "world"));
    }

    // --- programmatic start (tests) ---------------------------------------------------------------

    /** A fresh server over the folder (plugins/ under it), printing to System.out; a running one is shut down first. */
    public static StandInServer start(File root) {
        return start(root, System.out);
    }

    /** A fresh server over the folder (plugins/ under it), printing to the stream; a running one is shut down first. */
    public static synchronized StandInServer start(File root, PrintStream out) {
        if (instance != null) instance.shutdown();
        if (Bukkit.getServer() != null) Bukkit.setServer(null);
        StandInServer server = new StandInServer(root.getAbsoluteFile().toPath().normalize().toFile(), out);
        Bukkit.setServer(server);
        instance = server;
        return server;
    }

    /** The running server, or null. */
    public static StandInServer get() {
        return instance;
    }

    public File getRoot() {
        return root;
    }

    public ServerLog getLog() {
        return log;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public int nextEntityId() {
        return nextEntityId++;
    }

    // --- plugins ---------------------------------------------------------------------------------

    /** Loads (onLoad) and enables (onEnable) a built-in stand-in plugin by name, or a plugin jar by path. */
    public Plugin loadPlugin(String nameOrJarPath) {
        Plugin plugin = load(nameOrJarPath);
        if (plugin != null) pluginManager.enablePlugin(plugin);
        return plugin;
    }

    /** Loads and enables the plugin whose plugin.yml is on the classpath (tests). */
    public Plugin loadPluginFromClasspath() {
        return loadPlugin(CLASSPATH);
    }

    /** Loads every source (built-in name, jar path or {@link #CLASSPATH}), then enables them in that order, as the start does. */
    public void loadPlugins(List<String> sources) {
        List<Plugin> loaded = new ArrayList<>();
        for (String source : sources) {
            Plugin p = load(source);
            if (p != null) loaded.add(p);
        }
        for (Plugin p : loaded) pluginManager.enablePlugin(p);
    }

    /** The source name of the plugin whose plugin.yml is on the classpath (tests). */
    public static final String CLASSPATH = "<classpath>";

    /** Loads (onLoad) without enabling: a path to an existing file or ending in .jar is a jar, else a built-in name. */
    Plugin load(String nameOrJarPath) {
        Plugin plugin = loadFrom(nameOrJarPath);
        if (plugin != null) pluginSources.add(nameOrJarPath);
        return plugin;
    }

    private Plugin loadFrom(String nameOrJarPath) {
        if (nameOrJarPath.equals(CLASSPATH)) {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            ClassLoader loader = cl != null ? cl : StandInServer.class.getClassLoader();
            return create(loader.getResource("plugin.yml"), loader, loader::getResource, "classpath");
        }
        File file = new File(nameOrJarPath);
        if (nameOrJarPath.endsWith(".jar") || file.isFile()) {
            if (!file.isFile()) {
                logger.severe("Could not load '" + nameOrJarPath + "': no such file");
                return null;
            }
            try {
                PluginClassLoader loader = new PluginClassLoader(file.toURI().toURL(), StandInServer.class.getClassLoader());
                return create(loader.findOwnResource("plugin.yml"), loader, loader::findOwnResource, file.getPath());
            } catch (IOException e) {
                logger.log(Level.SEVERE, "Could not load '" + nameOrJarPath + "'", e);
                return null;
            }
        }
        ClassLoader loader = StandInServer.class.getClassLoader();
        String folder = "standin/plugins/" + nameOrJarPath + "/";
        return create(loader.getResource("standin/plugins/" + nameOrJarPath + ".yml"), loader,
                name -> loader.getResource(folder + name), "built-in " + nameOrJarPath);
    }

    private Plugin create(URL descriptor, ClassLoader loader, Function<String, URL> resources, String source) {
        if (descriptor == null) {
            logger.severe("Could not load '" + source + "': no plugin.yml");
            return null;
        }
        PluginDescriptionFile description;
        try (InputStream in = descriptor.openStream()) {
            description = new PluginDescriptionFile(in);
        } catch (IOException | InvalidDescriptionException e) {
            logger.log(Level.SEVERE, "Could not load '" + source + "': invalid plugin.yml", e);
            return null;
        }
        for (String dep : description.getDepend()) {
            if (pluginManager.getPlugin(dep) == null) {
                logger.severe("Could not load '" + source + "': unknown dependency " + dep);
                return null;
            }
        }
        List<String> dependencies = new ArrayList<>(description.getDepend());
        dependencies.addAll(description.getSoftDepend());
        for (String dep : dependencies) {
            Plugin plugin = pluginManager.getPlugin(dep);
            if (loader instanceof PluginClassLoader own && plugin != null) own.addDependency(plugin.getClass().getClassLoader());
        }
        File dataFolder = new File(new File(root, "plugins"), description.getName());
        PluginContext.offer(new PluginContext(description, dataFolder, this,
                log.logger("plugin." + description.getName(), description.getName()), resources));
        try {
            Class<?> main = Class.forName(description.getMain(), true, loader);
            Plugin plugin = main.asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
            pluginManager.addPlugin(plugin);
            logger.info("[" + description.getName() + "] Loading " + description.getFullName());
            plugin.onLoad();
            return plugin;
        } catch (ReflectiveOperationException | ClassCastException | IllegalStateException e) {
            logger.log(Level.SEVERE, "Could not load '" + source + "' (main class " + description.getMain() + ")", e);
            return null;
        } finally {
            PluginContext.offer(null);
        }
    }

    void registerCommand(Plugin plugin, PluginCommand command) {
        String prefix = plugin.getName().toLowerCase(Locale.ROOT) + ":";
        List<String> labels = new ArrayList<>();
        labels.add(command.getName());
        labels.addAll(command.getAliases());
        for (String label : labels) {
            String l = label.toLowerCase(Locale.ROOT);
            commands.putIfAbsent(l, command);
            commands.put(prefix + l, command);
        }
    }

    void unregisterCommands(Plugin plugin) {
        commands.values().removeIf(c -> c.getPlugin() == plugin);
    }

    // --- commands --------------------------------------------------------------------------------

    /** Runs a command line (with or without its slash) as the sender; the line is printed first. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        log.print("[command " + sender.getName() + "] /" + line);
        String[] parts = line.split(" ");
        if (parts.length == 0 || parts[0].isEmpty()) return false;
        String label = parts[0].toLowerCase(Locale.ROOT);
        PluginCommand command = commands.get(label);
        if (command == null && label.equals("say") && parts.length > 1) {
            // The vanilla /say: the message goes to every player and the console.
            String message = "[" + sender.getName() + "] " + line.substring(4);
            for (Player player : getOnlinePlayers()) player.sendMessage(message);
            console.sendMessage(message);
            return true;
        }
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        try {
            command.execute(sender, label, args);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + line + "' in plugin "
                    + command.getPlugin().getName(), t);
            sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
        }
        return true;
    }

    /** The tab completions of a partial command line typed by the sender (command names when no space yet). */
    public List<String> tabComplete(CommandSender sender, String partialLine) {
        String line = partialLine.startsWith("/") ? partialLine.substring(1) : partialLine;
        int space = line.indexOf(' ');
        if (space < 0) {
            String start = line.toLowerCase(Locale.ROOT);
            return commands.keySet().stream().filter(k -> !k.contains(":") && k.startsWith(start)).sorted().collect(Collectors.toList());
        }
        String label = line.substring(0, space).toLowerCase(Locale.ROOT);
        Command command = commands.get(label);
        if (command == null) return new ArrayList<>();
        String[] args = line.substring(space + 1).split(" ", -1);
        try {
            return command.tabComplete(sender, label, args);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Exception when " + sender.getName() + " attempted to tab complete " + line, t);
            return new ArrayList<>();
        }
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Runs one console line (a host verb, else a console command) and returns the lines it printed. */
    public List<String> console(String line) {
        primaryThread = Thread.currentThread();
        int before = log.size();
        String trimmed = line.stripLeading().replaceAll("[\\r\\n]+$", "");
        if (!trimmed.isEmpty()) {
            try {
                if (!hostConsole.handle(trimmed)) dispatchCommand(console, trimmed);
            } catch (RuntimeException e) {
                logger.log(Level.SEVERE, "Error running console line '" + trimmed + "'", e);
            }
        }
        return log.linesFrom(before);
    }

    // --- ticking ---------------------------------------------------------------------------------

    public void tick(int n) {
        primaryThread = Thread.currentThread();
        for (int i = 0; i < n; i++) {
            scheduler.tick();
            updateTracking();
        }
    }

    public long getCurrentTick() {
        return scheduler.getCurrentTick();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Restarts in place, as a server restart would: the players leave, the plugins are disabled and loaded again
     * from the same sources (jars get fresh class loaders) and enabled; worlds, blocks and persistent entities stay.
     */
    public void restart() {
        for (StandInPlayer p : new ArrayList<>(players.values())) quit(p.getName());
        List<Plugin> list = pluginManager.getPluginList();
        for (int i = list.size() - 1; i >= 0; i--) pluginManager.disablePlugin(list.get(i));
        pluginManager.clear();
        commands.clear();
        for (StandInWorld w : worlds.values()) {
            for (Entity e : w.getEntities()) if (!e.isPersistent()) e.remove();
        }
        log.print("Restarting");
        List<String> sources = new ArrayList<>(pluginSources);
        pluginSources.clear();
        loadPlugins(sources);
    }

    /** Disables the plugins (last loaded first) and clears Bukkit's server, so a fresh one can start. */
    public synchronized void shutdown() {
        if (!running) return;
        running = false;
        for (StandInPlayer p : new ArrayList<>(players.values())) quit(p.getName());
        List<Plugin> list = pluginManager.getPluginList();
        for (int i = list.size() - 1; i >= 0; i--) pluginManager.disablePlugin(list.get(i));
        log.print("Server stopped");
        if (Bukkit.getServer() == this) Bukkit.setServer(null);
        if (instance == this) instance = null;
    }

    // --- players ---------------------------------------------------------------------------------

    /** A player joins (offline-mode id from the name) at the spawn of "world"; PlayerJoinEvent fires. */
    public StandInPlayer join(String name, boolean op) {
        if (getPlayerExact(name) != null) throw new IllegalStateException(name + " is already online");
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        StandInWorld world = worlds.values().iterator().next();
        StandInPlayer player = new StandInPlayer(this, name, uuid, world.getSpawnLocation());
        player.setOp(op);
        world.addEntity(player);
        players.put(name.toLowerCase(Locale.ROOT), player);
        primaryThread = Thread.currentThread();
        knownPlayers.put(uuid, new StandInOfflinePlayer(uuid, name, op));
        PlayerJoinEvent event = new PlayerJoinEvent(player, "§e" + name + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null) log.print(event.getJoinMessage());
        player.updateTracking();
        return player;
    }

    /** The player leaves: the open menu closes and the player is removed from the world. */
    public void quit(String name) {
        StandInPlayer player = players.get(name.toLowerCase(Locale.ROOT));
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        player.closeInventory();
        PlayerQuitEvent event = new PlayerQuitEvent(player, "§e" + player.getName() + " left the game");
        pluginManager.callEvent(event);
        knownPlayers.put(player.getUniqueId(), new StandInOfflinePlayer(player.getUniqueId(), player.getName(), player.isOp()));
        players.remove(name.toLowerCase(Locale.ROOT));
        player.setOnline(false);
        player.remove();
        if (event.getQuitMessage() != null) log.print(event.getQuitMessage());
    }

    public void updateTracking() {
        for (StandInPlayer p : new ArrayList<>(players.values())) p.updateTracking();
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // A copy taken now, whereas Bukkit returns a live unmodifiable view of the online players.
        return new ArrayList<>(players.values());
    }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        String lower = name.toLowerCase(Locale.ROOT);
        // Returns the first online player, in join order, whose name starts with the text; Bukkit
        // instead picks the match whose name is closest in length to it.
        for (StandInPlayer p : players.values()) if (p.getName().toLowerCase(Locale.ROOT).startsWith(lower)) return p;
        return null;
    }

    @Override
    public Player getPlayer(UUID id) {
        for (StandInPlayer p : players.values()) if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    @Override
    public StandInPlayer getPlayerExact(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player online = getPlayer(id);
        if (online != null) return online;
        StandInOfflinePlayer known = knownPlayers.get(id);
        return known != null ? known : new StandInOfflinePlayer(id, null, false);
    }

    // --- worlds and entities ---------------------------------------------------------------------

    /** Creates (or returns) a flat world of that name. */
    public StandInWorld createWorld(String name) {
        return worlds.computeIfAbsent(name, n -> new StandInWorld(this, n));
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    @Override
    public StandInWorld getWorld(String name) {
        // Case-sensitive here, unlike Bukkit, which finds a world whatever the case of its name.
        return worlds.get(name);
    }

    @Override
    public Entity getEntity(UUID uuid) {
        for (StandInWorld w : worlds.values()) {
            StandInEntity e = w.getEntity(uuid);
            if (e != null) return e;
        }
        return null;
    }

    // --- the rest of the server API --------------------------------------------------------------

    @Override
    public String getBukkitVersion() {
        // A fixed string in this stub; a real server reports the version it runs.
        return "1.21.4-R0.1-SNAPSHOT";
    }

    /** True on the thread that runs the server (the one that last ticked or ran a console line). */
    @Override
    public boolean isPrimaryThread() {
        // Bukkit ties this to the server's one main thread, while here join, tick and console each
        // move it to the calling thread.
        return Thread.currentThread() == primaryThread;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandInInventory(owner, size, title);
    }

    // --- text helpers for printing ---------------------------------------------------------------

    /** The plain text of a component (text contents and children; a translatable shows its key). */
    public static String plainText(Component component) {
        if (component == null) return "";
        StringBuilder sb = new StringBuilder();
        if (component instanceof TextComponent t) sb.append(t.content());
        else if (component instanceof TranslatableComponent t) sb.append(t.key());
        for (Component child : component.children()) sb.append(plainText(child));
        return sb.toString();
    }

    /** TYPE xN "name" | lore lines [model=..] [cmd=..]. */
    public static String describeItem(ItemStack item) {
        if (item == null) return "empty";
        StringBuilder sb = new StringBuilder(item.getType() + " x" + item.getAmount());
        if (item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            if (meta.hasDisplayName()) sb.append(" \"").append(meta.getDisplayName()).append("§r\"");
            if (meta.hasLore()) for (String l : meta.getLore()) sb.append(" | ").append(l);
            if (meta.hasItemModel()) sb.append(" [model=").append(meta.getItemModel()).append(']');
            if (meta.hasCustomModelData()) sb.append(" [cmd=").append(meta.getCustomModelData()).append(']');
        }
        return sb.toString();
    }

    /** What a player sees when a menu opens: its title, then each non-empty slot. */
    public static String describeScreen(Player player, InventoryView view) {
        Inventory top = view.getTopInventory();
        StringBuilder sb = new StringBuilder("[screen " + player.getName() + "] \"" + view.getTitle() + "§r\" (" + top.getSize() + " slots)");
        for (int i = 0; i < top.getSize(); i++) {
            ItemStack item = top.getItem(i);
            if (item != null) sb.append("\n  slot ").append(i).append(": ").append(describeItem(item));
        }
        return sb.toString();
    }

    // --- the start: java -jar stubs.jar SCore packetevents ... <plugin jar> ---------------------

    /** Loads the plugins named (built-in names or jar paths) in order, enables them, ticks 20 times a second, reads console lines. */
    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start(new File("."), System.out);
        server.log.print("Starting the stand-in server (Paper 1.21.4 API)");
        server.loadPlugins(List.of(args));
        server.log.print("Done. Type a command (mf reload) or a host verb (help).");

        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) lines.add(line);
            } catch (IOException ignored) {
            }
            lines.add("stop");
        }, "console-reader");
        reader.setDaemon(true);
        reader.start();

        long next = System.nanoTime();
        while (server.isRunning()) {
            String line;
            while (server.isRunning() && (line = lines.poll()) != null) server.console(line);
            if (!server.isRunning()) break;
            server.tick(1);
            next += 50_000_000L;
            long sleep = next - System.nanoTime();
            if (sleep > 0) Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
            else next = System.nanoTime();
        }
        System.exit(0);
    }
}
