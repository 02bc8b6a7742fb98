// Stand-in for the maker's core library: what a player must have for an activator to act (levels, items), checked then taken.
package com.solviren.score.features.custom.required.parent;

import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.menu.GUI;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.messages.SendMessage;
import com.solviren.score.utils.placeholders.StringPlaceholder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * The section: {@code requiredLevel: 5, takeLevel: true, requiredLevelMsg: '...',
 * requiredItems: [DIAMOND:2], takeItems: true, requiredItemsMsg: '...'}. verify checks (and
 * tells the player what is missing), take removes what is to be taken.
 */
public class RequiredGroup extends FeatureAbstract<RequiredGroup, RequiredGroup> {

    private int requiredLevel;
    private boolean takeLevel;
    private String requiredLevelMsg;
    private LinkedHashMap<Material, Integer> requiredItems;
    private List<String> requiredItemsRaw;
    private boolean takeItems;
    private String requiredItemsMsg;

    public RequiredGroup(FeatureParentInterface parent) {
        super(parent, FeatureSettingsSCore.requiredGroups);
        reset();
    }

    @Override
    public void reset() {
        requiredLevel = 0;
        takeLevel = false;
        requiredLevelMsg = null;
        requiredItems = new LinkedHashMap<>();
        requiredItemsRaw = new ArrayList<>();
        takeItems = false;
        requiredItemsMsg = null;
    }

    /** True when the player has the levels and the items; else the matching message is sent. */
    public boolean verify(Player player, Event event, StringPlaceholder sp) {
        if (player == null) return true;
        if (requiredLevel > 0 && player.getLevel() < requiredLevel) {
            send(player, requiredLevelMsg, sp);
            return false;
        }
        for (Map.Entry<Material, Integer> entry : requiredItems.entrySet()) {
            if (count(player, entry.getKey()) < entry.getValue()) {
                send(player, requiredItemsMsg, sp);
                return false;
            }
        }
        return true;
    }

    /** Takes the levels and items marked to be taken. */
    public void take(Player player, StringPlaceholder sp) {
        if (player == null) return;
        if (takeLevel && requiredLevel > 0) player.setLevel(Math.max(0, player.getLevel() - requiredLevel));
        if (!takeItems) return;
        for (Map.Entry<Material, Integer> entry : requiredItems.entrySet()) {
            int left = entry.getValue();
            ItemStack[] contents = player.getInventory().getContents();
            for (int slot = 0; slot < contents.length && left > 0; slot++) {
                ItemStack item = contents[slot];
                if (item == null || item.getType() != entry.getKey()) continue;
                int taken = Math.min(left, item.getAmount());
                left -= taken;
                if (taken == item.getAmount()) player.getInventory().setItem(slot, null);
                else item.setAmount(item.getAmount() - taken);
            }
        }
    }

    private static int count(Player player, Material material) {
        int count = 0;
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.getType() == material) count += item.getAmount();
        }
        return count;
    }

    private static void send(Player player, String message, StringPlaceholder sp) {
        if (message == null || message.isEmpty()) return;
        SendMessage sm = new SendMessage();
        if (sp != null) sm.setSp(sp);
        sm.sendMessage(player, message);
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection config, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        reset();
        if (!config.isConfigurationSection(getName())) return errors;
        ConfigurationSection section = config.getConfigurationSection(getName());
        if (section.contains("requiredLevel")) {
            if (section.isInt("requiredLevel") && section.getInt("requiredLevel") >= 0) requiredLevel = section.getInt("requiredLevel");
            else errors.add("&cERROR, invalid requiredLevel &6" + section.get("requiredLevel") + " &c(a whole number, 0 or more)" + parentInfo());
        }
        takeLevel = section.getBoolean("takeLevel", false);
        requiredLevelMsg = section.getString("requiredLevelMsg");
        for (String raw : section.getStringList("requiredItems")) {
            String[] parts = raw.split(":");
            Material material = Material.matchMaterial(parts[0].trim());
            int amount = 1;
            try {
                if (parts.length > 1) amount = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
                amount = -1;
            }
            if (material == null || amount < 1) {
                errors.add("&cERROR, invalid required item &6" + raw + " &c(MATERIAL or MATERIAL:amount)" + parentInfo());
                continue;
            }
            requiredItemsRaw.add(raw);
            requiredItems.merge(material, amount, Integer::sum);
        }
        takeItems = section.getBoolean("takeItems", false);
        requiredItemsMsg = section.getString("requiredItemsMsg");
        return errors;
    }

    @Override
    public void save(ConfigurationSection config) {
        config.set(getName(), null);
        if (requiredLevel == 0 && requiredItemsRaw.isEmpty() && !takeLevel && !takeItems && requiredLevelMsg == null && requiredItemsMsg == null) return;
        ConfigurationSection section = config.createSection(getName());
        if (requiredLevel != 0) section.set("requiredLevel", requiredLevel);
        if (takeLevel) section.set("takeLevel", true);
        if (requiredLevelMsg != null) section.set("requiredLevelMsg", requiredLevelMsg);
        if (!requiredItemsRaw.isEmpty()) section.set("requiredItems", new ArrayList<>(requiredItemsRaw));
        if (takeItems) section.set("takeItems", true);
        if (requiredItemsMsg != null) section.set("requiredItemsMsg", requiredItemsMsg);
    }

    @Override
    public RequiredGroup getValue() {
        return this;
    }

    @Override
    public RequiredGroup initItemParentEditor(GUI gui, int slot) {
        gui.createItem(getEditorMaterial(), 1, slot, GUI.TITLE_COLOR + getEditorName(), false, false,
                "&7Level: &e" + requiredLevel, "&7Items: &e" + requiredItemsRaw, GUI.CLICK_HERE_TO_CHANGE);
        return this;
    }

    @Override
    public void updateItemParentEditor(GUI gui) {
    }

    @Override
    public RequiredGroup clone(FeatureParentInterface newParent) {
        RequiredGroup clone = new RequiredGroup(newParent);
        clone.requiredLevel = requiredLevel;
        clone.takeLevel = takeLevel;
        clone.requiredLevelMsg = requiredLevelMsg;
        clone.requiredItems = new LinkedHashMap<>(requiredItems);
        clone.requiredItemsRaw = new ArrayList<>(requiredItemsRaw);
        clone.takeItems = takeItems;
        clone.requiredItemsMsg = requiredItemsMsg;
        return clone;
    }
}
