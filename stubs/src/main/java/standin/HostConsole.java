// Stand-in server implementation: the console's host verbs, which stand in for players' clients (join, click, move ...).
package standin;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import standin.entity.StandInEntity;
import standin.entity.StandInPlayer;
import standin.world.StandInWorld;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class HostConsole {
    /** How far a right click in the air reaches an entity with a box (a minecart, a player). */
    public static final double ENTITY_REACH = 3.0;

    private static final String HELP = String.join("\n",
            "Host verbs (anything else is a console command, e.g. 'mf reload'):",
            "  join <name> [op] | quit <name> | as <name> <command line> | chat <name> <text>",
            "  move <name> <world> <x> <y> <z> [yaw pitch] | aim <name> <yaw> <pitch> | sneak <name> true|false",
            "  right <name> [<x> <y> <z> <face>] | left <name> [<x> <y> <z> <face>] | slot <name> <0-8>",
            "  click <name> <slot> [left|right|shift_left|shift_right] | close <name>",
            "  perm <name> <node> [true|false] | tab <name|console> <partial command line>",
            "  entities [world] | inv <name> | unload <world> <chunkX> <chunkZ> | load <world> <chunkX> <chunkZ>",
            "  tick [n] | restart | stop");

    private final StandInServer server;

    public HostConsole(StandInServer server) {
        this.server = server;
    }

    /** Runs the line when it starts with a host verb; false when it is a console command. */
    public boolean handle(String line) {
        String[] a = line.split("\\s+");
        String verb = a[0].toLowerCase(Locale.ROOT);
        try {
            switch (verb) {
                case "help" -> out(HELP);
                case "join" -> {
                    need(a, 2, "join <name> [op]");
                    server.join(a[1], a.length > 2 && a[2].equalsIgnoreCase("op"));
                }
                case "quit" -> {
                    need(a, 2, "quit <name>");
                    server.quit(a[1]);
                }
                case "as" -> {
                    need(a, 3, "as <name> <command line>");
                    StandInPlayer p = player(a[1]);
                    p.performCommand(afterName(line, a));
                }
                case "chat" -> {
                    need(a, 3, "chat <name> <text>");
                    StandInPlayer p = player(a[1]);
                    String text = afterName(line, a);
                    out("[chat " + p.getName() + "] " + text);
                    // Paper fires this event from a chat thread, off the main thread; here it runs
                    // synchronously on the thread handling the console line.
                    server.getPluginManager().callEvent(new AsyncPlayerChatEvent(p, text));
                }
                case "move" -> {
                    need(a, 6, "move <name> <world> <x> <y> <z> [yaw pitch]");
                    StandInPlayer p = player(a[1]);
                    StandInWorld w = world(a[2]);
                    Location from = p.getLocation();
                    float yaw = a.length > 7 ? Float.parseFloat(a[6]) : from.getYaw();
                    float pitch = a.length > 7 ? Float.parseFloat(a[7]) : from.getPitch();
                    moveTo(p, new Location(w, d(a[3]), d(a[4]), d(a[5]), yaw, pitch));
                }
                case "aim" -> {
                    need(a, 4, "aim <name> <yaw> <pitch>");
                    StandInPlayer p = player(a[1]);
                    Location to = p.getLocation();
                    to.setYaw(Float.parseFloat(a[2]));
                    to.setPitch(Float.parseFloat(a[3]));
                    moveTo(p, to);
                }
                case "sneak" -> {
                    need(a, 3, "sneak <name> true|false");
                    StandInPlayer p = player(a[1]);
                    boolean sneak = Boolean.parseBoolean(a[2]);
                    p.setSneaking(sneak);
                    if (sneak && p.isInsideVehicle()) p.leaveVehicle();
                    out("[sneak " + p.getName() + "] " + sneak);
                }
                case "right", "left" -> click(a, verb.equals("right"));
                case "slot" -> {
                    need(a, 3, "slot <name> <0-8>");
                    StandInPlayer p = player(a[1]);
                    int slot = Integer.parseInt(a[2]);
                    if (slot < 0 || slot > 8) throw new IllegalArgumentException("slot must be 0-8");
                    int previous = p.getInventory().getHeldItemSlot();
                    if (slot != previous) {
                        PlayerItemHeldEvent event = new PlayerItemHeldEvent(p, previous, slot);
                        server.getPluginManager().callEvent(event);
                        if (!event.isCancelled()) p.getInventory().setHeldItemSlot(slot);
                    }
                    out("[slot " + p.getName() + "] " + p.getInventory().getHeldItemSlot() + ": "
                            + StandInServer.describeItem(held(p)));
                }
                case "click" -> inventoryClick(a);
                case "close" -> {
                    need(a, 2, "close <name>");
                    player(a[1]).closeInventory();
                }
                case "perm" -> {
                    need(a, 3, "perm <name> <node> [true|false]");
                    StandInPlayer p = player(a[1]);
                    boolean value = a.length < 4 || Boolean.parseBoolean(a[3]);
                    p.setPermission(a[2], value);
                    out("[perm " + p.getName() + "] " + a[2] + " = " + value);
                }
                case "tab" -> {
                    need(a, 3, "tab <name|console> <partial command line>");
                    CommandSender sender = a[1].equalsIgnoreCase("console") ? server.getConsoleSender() : player(a[1]);
                    String partial = line.substring(line.indexOf(a[1], a[0].length()) + a[1].length() + 1);
                    List<String> found = server.tabComplete(sender, partial);
                    out("[tab] " + String.join(", ", found));
                }
                case "entities" -> {
                    List<StandInWorld> worlds = a.length > 1 ? List.of(world(a[1]))
                            : server.getWorlds().stream().map(w -> (StandInWorld) w).toList();
                    int n = 0;
                    for (StandInWorld w : worlds) {
                        for (Entity e : w.getEntities()) {
                            out(((StandInEntity) e).describe());
                            n++;
                        }
                    }
                    out("[entities] " + n);
                }
                case "inv" -> {
                    need(a, 2, "inv <name>");
                    StandInPlayer p = player(a[1]);
                    ItemStack[] contents = p.getInventory().getContents();
                    StringBuilder sb = new StringBuilder("[inv " + p.getName() + "] held slot " + p.getInventory().getHeldItemSlot());
                    for (int i = 0; i < contents.length; i++) {
                        if (contents[i] != null) sb.append("\n  slot ").append(i).append(": ").append(StandInServer.describeItem(contents[i]));
                    }
                    out(sb.toString());
                }
                case "unload", "load" -> {
                    need(a, 4, verb + " <world> <chunkX> <chunkZ>");
                    StandInWorld w = world(a[1]);
                    int cx = Integer.parseInt(a[2]), cz = Integer.parseInt(a[3]);
                    if (verb.equals("unload")) w.unloadChunk(cx, cz);
                    else w.loadChunk(cx, cz);
                    out("[" + verb + "] " + w.getName() + " chunk " + cx + " " + cz);
                }
                case "tick" -> {
                    int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                    server.tick(n);
                    out("[tick] " + server.getCurrentTick());
                }
                case "restart" -> server.restart();
                case "stop" -> server.shutdown();
                default -> {
                    return false;
                }
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            out("[" + verb + "] " + e.getMessage());
        }
        return true;
    }

    private void out(String text) {
        server.getLog().print(text);
    }

    private static void need(String[] a, int n, String usage) {
        if (a.length < n) throw new IllegalArgumentException("usage: " + usage);
    }

    /** The line after the verb and the player's name. */
    private static String afterName(String line, String[] a) {
        return line.strip().substring(a[0].length()).strip().substring(a[1].length()).strip();
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private StandInPlayer player(String name) {
        StandInPlayer p = server.getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException("no player online named " + name);
        return p;
    }

    private StandInWorld world(String name) {
        StandInWorld w = server.getWorld(name);
        if (w == null) throw new IllegalArgumentException("no world named " + name);
        return w;
    }

    private static ItemStack held(StandInPlayer p) {
        ItemStack item = p.getInventory().getItemInMainHand();
        return item.getType().isAir() ? null : item;
    }

    /** PlayerMoveEvent, then the move (unless cancelled) as the handlers left it. */
    private void moveTo(StandInPlayer p, Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(p, p.getLocation(), to);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            Location from = p.getLocation();
            Location dest = event.getTo();
            boolean moved = from.getWorld() != dest.getWorld() || from.getX() != dest.getX() || from.getY() != dest.getY() || from.getZ() != dest.getZ();
            if (moved && p.isInsideVehicle()) p.leaveVehicle();
            p.setLocationRaw(dest);
            server.updateTracking();
        }
        Location l = p.getLocation();
        out(String.format(Locale.ROOT, "[move %s] %s %.2f %.2f %.2f yaw %.1f pitch %.1f%s", p.getName(), l.getWorld().getName(),
                l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch(), event.isCancelled() ? " (cancelled)" : ""));
    }

    /**
     * A click with the held item. On a block face (the player turns to it): PlayerInteractEvent RIGHT/LEFT_CLICK_BLOCK. In the air: a right
     * click on an entity with a box in reach fires PlayerInteractAtEntityEvent then PlayerInteractEntityEvent, else
     * PlayerInteractEvent RIGHT/LEFT_CLICK_AIR. A left click then swings the arm (PlayerAnimationEvent).
     */
    private void click(String[] a, boolean right) {
        need(a, 2, (right ? "right" : "left") + " <name> [<x> <y> <z> <face>]");
        StandInPlayer p = player(a[1]);
        ItemStack item = held(p);
        String side = right ? "right" : "left";
        if (a.length >= 6) {
            Block block = p.getWorld().getBlockAt((int) Math.floor(d(a[2])), (int) Math.floor(d(a[3])), (int) Math.floor(d(a[4])));
            BlockFace face = BlockFace.valueOf(a[5].toUpperCase(Locale.ROOT));
            // A client clicks the face it looks at: the player turns to the face's centre first.
            Location look = p.getLocation();
            look.setDirection(block.getLocation().add(0.5 + face.getModX() * 0.5, 0.5 + face.getModY() * 0.5, 0.5 + face.getModZ() * 0.5)
                    .toVector().subtract(p.getEyeLocation().toVector()));
            if (look.getYaw() != p.getLocation().getYaw() || look.getPitch() != p.getLocation().getPitch()) moveTo(p, look);
            out("[" + side + " " + p.getName() + "] block " + block.getX() + " " + block.getY() + " " + block.getZ() + " "
                    + face + " (" + block.getType() + ") holding " + StandInServer.describeItem(item));
            // Only HAND is fired here; on Paper a right click the main hand does nothing with is
            // followed by an off-hand packet, firing a second event with OFF_HAND.
            server.getPluginManager().callEvent(new PlayerInteractEvent(p, right ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK,
                    item, block, face, EquipmentSlot.HAND));
        } else if (a.length > 2) {
            throw new IllegalArgumentException("usage: " + side + " <name> [<x> <y> <z> <face>]");
        } else {
            Entity target = right ? entityInSight(p) : null;
            if (target != null) {
                out("[" + side + " " + p.getName() + "] entity #" + target.getEntityId() + " " + target.getType()
                        + " holding " + StandInServer.describeItem(item));
                server.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(p, target, new Vector(), EquipmentSlot.HAND));
                server.getPluginManager().callEvent(new PlayerInteractEntityEvent(p, target, EquipmentSlot.HAND));
            } else {
                out("[" + side + " " + p.getName() + "] air holding " + StandInServer.describeItem(item));
                server.getPluginManager().callEvent(new PlayerInteractEvent(p, right ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR,
                        item, null, null, EquipmentSlot.HAND));
            }
        }
        if (!right) server.getPluginManager().callEvent(new PlayerAnimationEvent(p, PlayerAnimationType.ARM_SWING));
    }

    /** The nearest entity with a box (not a display or an item) that the player's sight meets within reach, before any block. */
    private Entity entityInSight(StandInPlayer p) {
        Location eye = p.getEyeLocation();
        Vector dir = eye.getDirection();
        var blockHit = p.getWorld().rayTraceBlocks(eye, dir, ENTITY_REACH);
        double limit = blockHit == null ? ENTITY_REACH : blockHit.getHitPosition().distance(eye.toVector());
        Entity best = null;
        double bestT = limit;
        for (Entity e : p.getWorld().getEntities()) {
            if (e == p || e.getType() == EntityType.ITEM_DISPLAY || e.getType() == EntityType.TEXT_DISPLAY || e.getType() == EntityType.ITEM) continue;
            org.bukkit.util.BoundingBox box = ((StandInEntity) e).getBoundingBox();
            if (box.contains(eye.toVector())) continue;
            double t = intersect(box, eye.toVector(), dir);
            if (t >= 0 && t <= bestT) {
                bestT = t;
                best = e;
            }
        }
        return best;
    }

    /** Distance along the ray to the box (slab method), -1 when missed. */
    private static double intersect(org.bukkit.util.BoundingBox b, Vector o, Vector d) {
        double tMin = 0, tMax = Double.POSITIVE_INFINITY;
        double[] min = {b.getMinX(), b.getMinY(), b.getMinZ()}, max = {b.getMaxX(), b.getMaxY(), b.getMaxZ()};
        double[] os = {o.getX(), o.getY(), o.getZ()}, ds = {d.getX(), d.getY(), d.getZ()};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(ds[i]) < 1e-12) {
                if (os[i] < min[i] || os[i] > max[i]) return -1;
            } else {
                double t1 = (min[i] - os[i]) / ds[i], t2 = (max[i] - os[i]) / ds[i];
                tMin = Math.max(tMin, Math.min(t1, t2));
                tMax = Math.min(tMax, Math.max(t1, t2));
                if (tMin > tMax) return -1;
            }
        }
        return tMin;
    }

    /** A click on a slot of the open menu (raw slot: the menu's slots first, then the player's inventory). */
    private void inventoryClick(String[] a) {
        need(a, 3, "click <name> <slot> [left|right|shift_left|shift_right]");
        StandInPlayer p = player(a[1]);
        InventoryView view = p.getOpenView();
        if (view == null) throw new IllegalStateException(p.getName() + " has no menu open");
        int slot = Integer.parseInt(a[2]);
        ClickType type = a.length > 3 ? ClickType.valueOf(a[3].toUpperCase(Locale.ROOT)) : ClickType.LEFT;
        ItemStack[] before = view.getTopInventory().getContents();
        out("[click " + p.getName() + "] slot " + slot + " " + type + " on \"" + view.getTitle() + "§r\"");
        InventoryClickEvent event = new InventoryClickEvent(view, slot, type);
        server.getPluginManager().callEvent(event);
        if (p.getOpenView() == view && !Arrays.equals(before, view.getTopInventory().getContents())) {
            out(StandInServer.describeScreen(p, view));
        }
    }

}
