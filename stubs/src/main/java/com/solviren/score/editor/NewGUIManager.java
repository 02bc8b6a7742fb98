// Stand-in for the maker's core library: keeps which menu each player has open and hands the menu's clicks to its manager.
package com.solviren.score.editor;

import com.solviren.score.SCore;
import com.solviren.score.menu.GUI;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class NewGUIManager<T extends GUI> {

    /** The menu each player has open, with the manager that handles it. */
    private static final Map<UUID, OpenMenu<?>> OPEN_MENUS = new HashMap<>();
    /** Players a menu is being opened for: the close of their previous menu is not the end of the new one. */
    private static final Set<UUID> OPENING = new HashSet<>();
    /** Players asked to type a value: their next chat line goes to the consumer. */
    private static final Map<UUID, Consumer<String>> AWAITING_CHAT = new HashMap<>();
    private static Plugin listenerOwner;

    /** Opens {@code gui} for the player; its clicks then come to {@link #clicked}. */
    public void open(Player player, T gui) {
        registerListener();
        OPEN_MENUS.put(player.getUniqueId(), new OpenMenu<>(this, gui));
        OPENING.add(player.getUniqueId());
        try {
            gui.openGUISync(player);
        } finally {
            OPENING.remove(player.getUniqueId());
        }
    }

    /**
     * A click on an item of the menu: {@code name} is the item's display name with '&' colour
     * codes. Nothing happens by default.
     */
    protected void clicked(Player player, T gui, int slot, ItemStack item, String name, ClickType click) {
    }

    /** The player's next chat line goes to {@code then} (asked from an open menu: the listener is there). */
    public static void awaitChat(Player player, Consumer<String> then) {
        AWAITING_CHAT.put(player.getUniqueId(), then);
    }

    /** Registers the click listener once, under the core library's plugin (or the first plugin enabled). */
    public static synchronized void registerListener() {
        if (listenerOwner != null && listenerOwner.isEnabled()) return;
        Plugin owner = SCore.plugin;
        if (owner == null) {
            for (Plugin plugin : Bukkit.getPluginManager().getPlugins()) {
                if (plugin.isEnabled()) {
                    owner = plugin;
                    break;
                }
            }
        }
        if (owner == null) return;
        listenerOwner = owner;
        Bukkit.getPluginManager().registerEvents(new MenuListener(), owner);
    }

    private record OpenMenu<T extends GUI>(NewGUIManager<T> manager, T gui) {

        void click(Player player, int slot, ItemStack item, ClickType click) {
            manager.clicked(player, gui, slot, item, GUI.getItemName(item), click);
        }
    }

    /** Cancels every click in an open menu and hands the clicks on its items to the menu's manager; hands a chat line awaited to its consumer. */
    public static class MenuListener implements Listener {

        @EventHandler(priority = EventPriority.LOWEST)
        public void onClick(InventoryClickEvent event) {
            if (!(event.getWhoClicked() instanceof Player player)) return;
            OpenMenu<?> menu = OPEN_MENUS.get(player.getUniqueId());
            if (menu == null || event.getInventory() != menu.gui().getInv()) return;
            event.setCancelled(true);
            if (event.getClickedInventory() != menu.gui().getInv()) return;
            ItemStack item = event.getCurrentItem();
            if (item == null || item.getType().isAir()) return;
            if (GUI.BACKGROUND_NAME.equals(GUI.getItemName(item))) return;
            menu.click(player, event.getSlot(), item, event.getClick());
        }

        @EventHandler
        public void onClose(InventoryCloseEvent event) {
            if (!(event.getPlayer() instanceof Player player) || OPENING.contains(player.getUniqueId())) return;
            OpenMenu<?> menu = OPEN_MENUS.get(player.getUniqueId());
            // Only the menu closed leaves (a menu opened from another one replaces it).
            if (menu == null || event.getInventory() != menu.gui().getInv()) return;
            OPEN_MENUS.remove(player.getUniqueId());
        }

        @EventHandler
        public void onChat(AsyncPlayerChatEvent event) {
            Consumer<String> then = AWAITING_CHAT.remove(event.getPlayer().getUniqueId());
            if (then != null) then.accept(event.getMessage());
        }
    }
}
