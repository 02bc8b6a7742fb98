// Stand-in server implementation: a player (driven by the console's host verbs or by tests); records what its client would show.
package standin.entity;

import io.papermc.paper.event.player.PlayerUntrackEntityEvent;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.RayTraceResult;
import standin.StandInServer;
import standin.inventory.StandInInventory;
import standin.inventory.StandInInventoryView;
import standin.inventory.StandInPlayerInventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StandInPlayer extends StandInEntity implements Player {
    /** Distance within which the client tracks (receives) an entity. */
    public static final double TRACKING_RANGE = 64;

    /** A resource-pack offer sent to the player. */
    public record PackOffer(UUID id, String url, byte[] hash, String prompt, boolean force) {
    }

    private final String name;
    private boolean op;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final StandInPlayerInventory inventory = new StandInPlayerInventory(this);
    private final List<String> messages = new ArrayList<>();
    private final List<PackOffer> packOffers = new ArrayList<>();
    private final Map<UUID, Set<Plugin>> hiddenEntities = new HashMap<>();
    private Map<UUID, Entity> tracked = new java.util.LinkedHashMap<>();
    private InventoryView openView;
    private boolean sneaking;
    private boolean online = true;
    private int level;

    public StandInPlayer(StandInServer server, String name, UUID uuid, Location location) {
        super(server, EntityType.PLAYER, uuid, location);
        this.name = name;
    }

    @Override
    protected double[] size() {
        return new double[]{0.6, sneaking ? 1.5 : 1.8};
    }

    // --- identity, permissions

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online && !isRemoved();
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public Player getPlayer() {
        return isOnline() ? this : null;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void setOp(boolean value) {
        this.op = value;
    }

    /** An explicitly set permission wins; otherwise ops have every permission. */
    @Override
    public boolean hasPermission(String node) {
        // Only a node set on this player counts, and an unset node falls back to op. Bukkit also
        // consults registered permission defaults, such as a permission whose default is true, and
        // child permissions.
        Boolean set = permissions.get(node.toLowerCase(java.util.Locale.ROOT));
        return set != null ? set : op;
    }

    /** The nodes set on the player (with the perm verb or setPermission). */
    @Override
    public Set<org.bukkit.permissions.PermissionAttachmentInfo> getEffectivePermissions() {
        Set<org.bukkit.permissions.PermissionAttachmentInfo> set = new LinkedHashSet<>();
        permissions.forEach((node, value) -> set.add(new org.bukkit.permissions.PermissionAttachmentInfo(this, node, value)));
        return set;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        if (level < 0) throw new IllegalArgumentException("Experience level must not be negative (" + level + ")");
        this.level = level;
    }

    /** Sets (true/false) or unsets (null) a permission node. */
    public void setPermission(String node, Boolean value) {
        if (value == null) permissions.remove(node.toLowerCase(java.util.Locale.ROOT));
        else permissions.put(node.toLowerCase(java.util.Locale.ROOT), value);
    }

    // --- messages, commands, resource packs

    @Override
    public void sendMessage(String message) {
        if (message == null) return;
        messages.add(message);
        server.getLog().print("[to " + name + "] " + message);
    }

    /** Every message received, as sent (colour codes kept). */
    public List<String> getMessages() {
        return messages;
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    @Override
    public void addResourcePack(UUID id, String url, byte[] hash, String prompt, boolean force) {
        packOffers.add(new PackOffer(id, url, hash, prompt, force));
        StringBuilder hex = new StringBuilder();
        if (hash != null) for (byte b : hash) hex.append(String.format("%02x", b));
        server.getLog().print("[pack " + name + "] offer " + url + " id=" + id + (hash != null ? " sha1=" + hex : "")
                + " force=" + force + (prompt != null && !prompt.isEmpty() ? " prompt=\"" + prompt + "\"" : ""));
    }

    public List<PackOffer> getPackOffers() {
        return packOffers;
    }

    // --- body

    public double getEyeHeight() {
        return sneaking ? 1.27 : 1.62;
    }

    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, getEyeHeight(), 0);
    }

    @Override
    public RayTraceResult rayTraceBlocks(double maxDistance) {
        Location eye = getEyeLocation();
        return getWorld().rayTraceBlocks(eye, eye.getDirection(), maxDistance);
    }

    @Override
    public void swingMainHand() {
        server.getLog().print("[swing " + name + "] main hand");
    }

    @Override
    public void swingOffHand() {
        server.getLog().print("[swing " + name + "] off hand");
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public void setSneaking(boolean sneak) {
        this.sneaking = sneak;
    }

    // --- inventories

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** Opens the inventory (closing the one open); the screen (title and slots) is printed. */
    @Override
    public InventoryView openInventory(Inventory inv) {
        // No InventoryOpenEvent is fired here, so a listener can neither observe nor cancel the
        // opening as it can on a real server.
        if (openView != null) closeInventory();
        String title = inv instanceof StandInInventory s && s.getTitle() != null ? s.getTitle() : "Inventory";
        InventoryView view = new StandInInventoryView(inv, inventory, this, title);
        openView = view;
        if (inv instanceof StandInInventory s) s.addViewer(this);
        server.getLog().print(StandInServer.describeScreen(this, view));
        return view;
    }

    @Override
    public void closeInventory() {
        if (openView == null) return;
        InventoryView view = openView;
        server.getPluginManager().callEvent(new InventoryCloseEvent(view));
        if (view.getTopInventory() instanceof StandInInventory s) s.removeViewer(this);
        if (openView == view) openView = null;
        server.getLog().print("[screen " + name + "] closed " + view.getTitle());
    }

    /** The open view, or the player's own inventory when none is open (as on a real server). */
    @Override
    public InventoryView getOpenInventory() {
        return openView != null ? openView : new StandInInventoryView(inventory, inventory, this, "Crafting");
    }

    /** The open view, null when only the player's own inventory is shown. */
    public InventoryView getOpenView() {
        return openView;
    }

    /** Gives items as a player picking them up would get them; returns what did not fit. */
    public Map<Integer, ItemStack> give(ItemStack... items) {
        return inventory.addItem(items);
    }

    // --- entity visibility and client tracking

    @Override
    public void hideEntity(Plugin plugin, Entity entity) {
        if (entity == this) return;
        hiddenEntities.computeIfAbsent(entity.getUniqueId(), k -> new HashSet<>()).add(plugin);
        updateTracking();
    }

    @Override
    public void showEntity(Plugin plugin, Entity entity) {
        Set<Plugin> hiders = hiddenEntities.get(entity.getUniqueId());
        if (hiders == null) return;
        hiders.remove(plugin);
        if (hiders.isEmpty()) hiddenEntities.remove(entity.getUniqueId());
        updateTracking();
    }

    @Override
    public boolean canSee(Entity entity) {
        return !hiddenEntities.containsKey(entity.getUniqueId());
    }

    /** Recomputes the tracked entities; each one dropped fires PlayerUntrackEntityEvent. */
    public void updateTracking() {
        if (!isOnline()) return;
        Map<UUID, Entity> now = new java.util.LinkedHashMap<>();
        Location here = getLocation();
        for (Entity e : getWorld().getEntities()) {
            if (e == this || !canSee(e)) continue;
            // One fixed range serves every entity type here, while a real server tracks each type
            // within its own configured range.
            if (e.getLocation().distanceSquared(here) <= TRACKING_RANGE * TRACKING_RANGE) now.put(e.getUniqueId(), e);
        }
        Map<UUID, Entity> previous = tracked;
        tracked = now;
        for (Map.Entry<UUID, Entity> e : previous.entrySet()) {
            // Only losing an entity fires an event; an entity newly in range fires no
            // PlayerTrackEntityEvent, unlike Paper.
            if (!now.containsKey(e.getKey())) server.getPluginManager().callEvent(new PlayerUntrackEntityEvent(this, e.getValue()));
        }
    }
}
