// Stand-in for the maker's core library: conditions that compare two placeholder-replaced values (e.g. %usage% HIGHER 0).
package com.solviren.score.features.custom.conditions.placeholders.group;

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

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * The section holds one entry per condition:
 * {@code cdt0: {part1: '%usage%', comparator: HIGHER, part2: '0', message: '&cUsed up'}}.
 * Both parts get their placeholders replaced; two numbers compare as numbers, anything else as
 * text (only EQUALS, DIFFERENT and CONTAINS apply to text).
 */
public class PlaceholderConditionGroupFeature extends FeatureAbstract<PlaceholderConditionGroupFeature, PlaceholderConditionGroupFeature> {

    public enum Comparator { EQUALS, DIFFERENT, HIGHER, HIGHER_OR_EQUALS, INFERIOR, INFERIOR_OR_EQUALS, CONTAINS }

    /** One comparison, its parts as written. */
    public static class PlaceholderCondition {
        private final String id;
        private final String part1;
        private final Comparator comparator;
        private final String part2;
        private final String message;

        public PlaceholderCondition(String id, String part1, Comparator comparator, String part2, String message) {
            this.id = id;
            this.part1 = part1;
            this.comparator = comparator;
            this.part2 = part2;
            this.message = message;
        }

        public boolean test(String value1, String value2) {
            Double n1 = number(value1), n2 = number(value2);
            if (n1 != null && n2 != null) {
                int cmp = Double.compare(n1, n2);
                switch (comparator) {
                    case EQUALS: return cmp == 0;
                    case DIFFERENT: return cmp != 0;
                    case HIGHER: return cmp > 0;
                    case HIGHER_OR_EQUALS: return cmp >= 0;
                    case INFERIOR: return cmp < 0;
                    case INFERIOR_OR_EQUALS: return cmp <= 0;
                    case CONTAINS: return value1.contains(value2);
                }
            }
            switch (comparator) {
                case EQUALS: return value1.equals(value2);
                case DIFFERENT: return !value1.equals(value2);
                case CONTAINS: return value1.contains(value2);
                default: return false;
            }
        }

        private static Double number(String s) {
            try {
                return Double.parseDouble(s.trim());
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    private LinkedHashMap<String, PlaceholderCondition> conditions;

    public PlaceholderConditionGroupFeature(FeatureParentInterface parent) {
        super(parent, FeatureSettingsSCore.placeholderConditions);
        reset();
    }

    @Override
    public void reset() {
        conditions = new LinkedHashMap<>();
    }

    /**
     * Checks every comparison in order; the first that fails sends its message (to the player, or
     * else to the owner) and gives false.
     */
    public boolean verify(Player owner, Player player, StringPlaceholder sp, Event event) {
        Player receiver = player != null ? player : owner;
        for (PlaceholderCondition condition : conditions.values()) {
            String value1 = replace(condition.part1, player, sp);
            String value2 = replace(condition.part2, player, sp);
            if (condition.test(value1, value2)) continue;
            if (condition.message != null && receiver != null) {
                SendMessage sm = new SendMessage();
                if (sp != null) sm.setSp(sp);
                sm.sendMessage(receiver, condition.message);
            }
            return false;
        }
        return true;
    }

    private static String replace(String text, Player player, StringPlaceholder sp) {
        String result = sp == null ? text : sp.replacePlaceholder(text);
        return StringPlaceholder.replacePlaceholderOfPAPI(result, player == null ? null : player.getUniqueId());
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection config, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        reset();
        if (!config.isConfigurationSection(getName())) return errors;
        ConfigurationSection section = config.getConfigurationSection(getName());
        for (String id : section.getKeys(false)) {
            if (!section.isConfigurationSection(id)) {
                errors.add("&cERROR, the placeholder condition &6" + id + " &cis not a section" + parentInfo());
                continue;
            }
            ConfigurationSection c = section.getConfigurationSection(id);
            String part1 = c.getString("part1");
            String part2 = c.getString("part2");
            String comparatorName = c.getString("comparator", "EQUALS");
            Comparator comparator = null;
            for (Comparator value : Comparator.values()) if (value.name().equalsIgnoreCase(comparatorName)) comparator = value;
            if (part1 == null || part2 == null) {
                errors.add("&cERROR, the placeholder condition &6" + id + " &cneeds part1 and part2" + parentInfo());
                continue;
            }
            if (comparator == null) {
                errors.add("&cERROR, the placeholder condition &6" + id + " &chas an invalid comparator &6" + comparatorName
                        + " &7&o(" + java.util.Arrays.toString(Comparator.values()) + ")" + parentInfo());
                continue;
            }
            conditions.put(id, new PlaceholderCondition(id, part1, comparator, part2, c.getString("message")));
        }
        return errors;
    }

    @Override
    public void save(ConfigurationSection config) {
        config.set(getName(), null);
        if (conditions.isEmpty()) return;
        ConfigurationSection section = config.createSection(getName());
        for (PlaceholderCondition condition : conditions.values()) {
            ConfigurationSection c = section.createSection(condition.id);
            c.set("part1", condition.part1);
            c.set("comparator", condition.comparator.name());
            c.set("part2", condition.part2);
            if (condition.message != null) c.set("message", condition.message);
        }
    }

    @Override
    public PlaceholderConditionGroupFeature getValue() {
        return this;
    }

    @Override
    public PlaceholderConditionGroupFeature initItemParentEditor(GUI gui, int slot) {
        String[] description = getEditorDescription();
        String[] finalDescription = new String[description.length + 2];
        System.arraycopy(description, 0, finalDescription, 0, description.length);
        finalDescription[description.length] = "&7&oCondition(s): &e" + conditions.size();
        finalDescription[description.length + 1] = GUI.CLICK_HERE_TO_CHANGE;
        gui.createItem(getEditorMaterial(), 1, slot, GUI.TITLE_COLOR + getEditorName(), false, false, finalDescription);
        return this;
    }

    @Override
    public void updateItemParentEditor(GUI gui) {
    }

    @Override
    public PlaceholderConditionGroupFeature clone(FeatureParentInterface newParent) {
        PlaceholderConditionGroupFeature clone = new PlaceholderConditionGroupFeature(newParent);
        clone.conditions.putAll(conditions);
        return clone;
    }
}
