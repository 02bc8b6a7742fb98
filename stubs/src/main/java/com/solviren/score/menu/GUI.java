// Stand-in for the maker's core library: a chest menu (an inventory with a title) and the button names and colours menus share.
package com.solviren.score.menu;

import com.solviren.score.utils.strings.StringConverter;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GUI {

    public static final Material RED = Material.RED_STAINED_GLASS_PANE;
    public static final Material ORANGE = Material.ORANGE_STAINED_GLASS_PANE;
    public static final Material GREEN = Material.GREEN_STAINED_GLASS_PANE;
    public static final Material YELLOW = Material.YELLOW_STAINED_GLASS_PANE;
    public static final Material LIME = Material.LIME_STAINED_GLASS_PANE;
    public static final Material PURPLE = Material.PURPLE_STAINED_GLASS_PANE;
    public static final Material BLUE = Material.BLUE_STAINED_GLASS_PANE;
    /** Filler of the button row. */
    public static final Material BACKGROUND = Material.GRAY_STAINED_GLASS_PANE;

    public static final String TITLE_COLOR = "&e&l";
    public static final String BACK = "&4&l\u25C0 Back";
    public static final String RESET = "&4&l\u2716 Reset";
    public static final String SAVE = "&2&l\u2714 Save";
    public static final String CHANGE_LANGUAGE = "&e&l\u2691 Change language";
    public static final String CLICK_HERE_TO_CHANGE = "&7\u27A4 &eClick here to change";
    public static final String SHIFT_CLICK_TO_REMOVE = "&7\u27A4 &cShift-click to remove";
    public static final String NEXT_PAGE = "&a&lNext page \u25B6";
    public static final String PREVIOUS_PAGE = "&a&l\u25C0 Previous page";
    /** Name of the filler panes: nothing happens when one is clicked. */
    public static final String BACKGROUND_NAME = "&7";

    private final Inventory inv;

    public GUI(int size, String title) {
        this.inv = Bukkit.createInventory(null, size, StringConverter.coloredString(title));
    }

    /**
     * Puts an item named {@code name} with the lore lines given in {@code slot}; '&' colour codes
     * are translated. {@code glow} makes it shine, {@code hideAttributes} hides the
     * item's attributes. Null lore lines are skipped.
     */
    public ItemStack createItem(Material material, int amount, int slot, String name, boolean glow, boolean hideAttributes, String... lore) {
        ItemStack item = new ItemStack(material, Math.max(1, amount));
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(StringConverter.coloredString(name));
            List<String> lines = new ArrayList<>();
            if (lore != null) {
                for (String line : lore) {
                    if (line != null) lines.add(StringConverter.coloredString(line));
                }
            }
            meta.setLore(lines);
            if (glow) meta.setEnchantmentGlintOverride(true);
            if (hideAttributes) meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
        }
        inv.setItem(slot, item);
        return item;
    }

    public Inventory getInv() {
        return inv;
    }

    /** Empties the menu and lays the filler panes along its last row, where the buttons go. */
    public void clearAndSetBackground() {
        inv.clear();
        int size = inv.getSize();
        for (int slot = Math.max(0, size - 9); slot < size; slot++) {
            createItem(BACKGROUND, 1, slot, BACKGROUND_NAME, false, true);
        }
    }

    public void openGUISync(Player player) {
        player.openInventory(inv);
    }

    /** The display name of an item with its colours written back as '&' codes; "" when it has none. */
    public static String getItemName(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return "";
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasDisplayName()) return "";
        return StringConverter.deconvertColor(meta.getDisplayName());
    }
}
