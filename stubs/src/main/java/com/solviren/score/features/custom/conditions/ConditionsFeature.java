// Stand-in for the maker's core library: the common part of a conditions section (named conditions, each with an optional `<name>Msg` message).
package com.solviren.score.features.custom.conditions;

import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.menu.GUI;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.messages.SendMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * A section such as {@code playerConditions: {ifSneaking: true, ifSneakingMsg: '&cSneak first'}}.
 * Each subclass names the conditions it knows and the kind of value each takes; any other key is
 * a load error. The entries are kept in file order and saved back as they were read.
 */
public abstract class ConditionsFeature<T> extends FeatureAbstract<T, T> {

    public static final String MESSAGE_SUFFIX = "Msg";

    /** The kind of value a condition takes. */
    public enum Kind { BOOLEAN, TEXT, TEXT_LIST }

    /** Every entry read (conditions and messages), in file order. */
    private LinkedHashMap<String, Object> entries = new LinkedHashMap<>();

    public ConditionsFeature(FeatureParentInterface parent, FeatureSettingsInterface featureSettings) {
        super(parent, featureSettings);
    }

    /** The conditions this section knows, with the kind of value each takes. */
    protected abstract Map<String, Kind> getKnownConditions();

    /** A new, empty section of the same kind attached to the parent. */
    protected abstract T newInstance(FeatureParentInterface newParent);

    @Override
    public void reset() {
        entries = new LinkedHashMap<>();
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection config, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        reset();
        if (!config.isConfigurationSection(getName())) return errors;
        ConfigurationSection section = config.getConfigurationSection(getName());
        Map<String, Kind> known = getKnownConditions();
        for (String key : section.getKeys(false)) {
            String conditionName = key.endsWith(MESSAGE_SUFFIX) ? key.substring(0, key.length() - MESSAGE_SUFFIX.length()) : key;
            Kind kind = known.get(conditionName);
            if (kind == null) {
                errors.add("&cERROR, unknown condition &6" + key + " &cin &6" + getName() + " &7&o(known: " + known.keySet() + ")" + parentInfo());
                continue;
            }
            if (!conditionName.equals(key)) {
                if (!section.isString(key)) {
                    errors.add("&cERROR, the message &6" + key + " &cmust be a text" + parentInfo());
                    continue;
                }
                entries.put(key, section.getString(key));
                continue;
            }
            switch (kind) {
                case BOOLEAN:
                    if (!section.isBoolean(key)) {
                        errors.add("&cERROR, the condition &6" + key + " &cneeds true or false, not &6" + section.get(key) + parentInfo());
                        continue;
                    }
                    entries.put(key, section.getBoolean(key));
                    break;
                case TEXT:
                    if (!section.isString(key)) {
                        errors.add("&cERROR, the condition &6" + key + " &cneeds a text, not &6" + section.get(key) + parentInfo());
                        continue;
                    }
                    entries.put(key, section.getString(key));
                    break;
                case TEXT_LIST:
                    if (section.isList(key)) entries.put(key, new ArrayList<>(section.getStringList(key)));
                    else if (section.isString(key)) entries.put(key, section.getString(key));
                    else {
                        errors.add("&cERROR, the condition &6" + key + " &cneeds a text or a list of texts" + parentInfo());
                        continue;
                    }
                    break;
            }
        }
        return errors;
    }

    @Override
    public void save(ConfigurationSection config) {
        config.set(getName(), null);
        if (entries.isEmpty()) return;
        ConfigurationSection section = config.createSection(getName());
        for (Map.Entry<String, Object> entry : entries.entrySet()) {
            section.set(entry.getKey(), entry.getValue());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getValue() {
        return (T) this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T initItemParentEditor(GUI gui, int slot) {
        String[] description = getEditorDescription();
        String[] finalDescription = new String[description.length + 2];
        System.arraycopy(description, 0, finalDescription, 0, description.length);
        finalDescription[description.length] = "&7&oCondition(s): &e" + conditionNames().size();
        finalDescription[description.length + 1] = GUI.CLICK_HERE_TO_CHANGE;
        gui.createItem(getEditorMaterial(), 1, slot, GUI.TITLE_COLOR + getEditorName(), false, false, finalDescription);
        return (T) this;
    }

    @Override
    public void updateItemParentEditor(GUI gui) {
    }

    @Override
    public T clone(FeatureParentInterface newParent) {
        T clone = newInstance(newParent);
        ((ConditionsFeature<T>) clone).entries = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof List) value = new ArrayList<>((List<?>) value);
            ((ConditionsFeature<T>) clone).entries.put(entry.getKey(), value);
        }
        return clone;
    }

    /** The conditions set in the section (the message keys left out), in file order. */
    protected List<String> conditionNames() {
        List<String> names = new ArrayList<>();
        for (String key : entries.keySet()) {
            if (getKnownConditions().containsKey(key)) names.add(key);
        }
        return names;
    }

    /** True when the boolean condition is set to true. */
    protected boolean isEnabled(String condition) {
        return Boolean.TRUE.equals(entries.get(condition));
    }

    /** The values of a text or text-list condition (empty when not set). */
    protected List<String> texts(String condition) {
        Object value = entries.get(condition);
        List<String> texts = new ArrayList<>();
        if (value instanceof List) for (Object o : (List<?>) value) texts.add(String.valueOf(o));
        else if (value != null) texts.add(String.valueOf(value));
        return texts;
    }

    /** True when the condition's list names the world (case ignored). */
    protected boolean listsWorld(String condition, World world) {
        return texts(condition).stream().anyMatch(w -> w.equalsIgnoreCase(world.getName()));
    }

    /**
     * A condition failed: its message (if configured) goes to the player told of the event, or
     * else to the checked player; returns false so that the caller stops.
     */
    protected boolean fail(String condition, Optional<Player> target, Player checked, SendMessage sm) {
        Object message = entries.get(condition + MESSAGE_SUFFIX);
        Player receiver = target != null && target.isPresent() ? target.get() : checked;
        if (message != null && receiver != null) {
            if (sm == null) sm = new SendMessage();
            sm.sendMessage(receiver, String.valueOf(message));
        }
        return false;
    }
}
