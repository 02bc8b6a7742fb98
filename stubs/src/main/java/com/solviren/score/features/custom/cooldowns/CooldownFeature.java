// Stand-in for the maker's core library: an activator's cooldown (per player or global, in seconds or ticks) and the running cooldowns.
package com.solviren.score.features.custom.cooldowns;

import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.features.custom.activators.activator.SActivator;
import com.solviren.score.menu.GUI;
import com.solviren.score.sobject.SObject;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.messages.SendMessage;
import com.solviren.score.utils.placeholders.StringPlaceholder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * The section: {@code cooldown: 5, isCooldownInTicks: false, displayCooldownMessage: true,
 * cooldownMsg: '...%time_S%...'}. A cooldown of 0 means none. A cooldown runs for one activator of
 * one object, for one player or (global) for everyone. Operators are exempt unless
 * enableCooldownForOp is set. A tick counts 50 ms.
 */
public class CooldownFeature extends FeatureAbstract<CooldownFeature, CooldownFeature> {

    public static final String DEFAULT_MESSAGE = "&cYou are in cooldown ! &7(&e%time_S%s&7)";

    /** End time (ms) of each running cooldown, by object, activator and player ("global" for everyone). */
    private static final Map<String, Long> RUNNING = new ConcurrentHashMap<>();

    private final SPlugin sPlugin;
    private final boolean enableCooldownForOp;
    private final boolean global;

    private int cooldown;
    private boolean cooldownInTicks;
    private boolean displayCooldownMessage;
    private String cooldownMsg;
    /** Keys present in the loaded section, written back even when they hold the default. */
    private Set<String> presentKeys = new HashSet<>();

    public CooldownFeature(FeatureParentInterface parent, FeatureSettingsInterface featureSettings, SPlugin sPlugin, boolean enableCooldownForOp) {
        this(parent, featureSettings, sPlugin, enableCooldownForOp, false);
    }

    public CooldownFeature(FeatureParentInterface parent, FeatureSettingsInterface featureSettings, SPlugin sPlugin, boolean enableCooldownForOp, boolean global) {
        super(parent, featureSettings);
        this.sPlugin = sPlugin;
        this.enableCooldownForOp = enableCooldownForOp;
        this.global = global;
        reset();
    }

    @Override
    public void reset() {
        cooldown = 0;
        cooldownInTicks = false;
        displayCooldownMessage = true;
        cooldownMsg = DEFAULT_MESSAGE;
        presentKeys = new HashSet<>();
    }

    public boolean isCooldownInTicks() {
        return cooldownInTicks;
    }

    /**
     * True when the player may go on; else tells the player the time left (when the message is
     * on) and gives false.
     */
    public boolean checkCooldown(Player player, Event event, StringPlaceholder sp, SObject sObject) {
        if (player == null) return true;
        if (player.isOp() && !enableCooldownForOp) return true;
        String key = key(sObject, global ? null : player.getUniqueId());
        Long end = RUNNING.get(key);
        long now = System.currentTimeMillis();
        if (end == null || end <= now) {
            if (end != null) RUNNING.remove(key);
            return true;
        }
        if (displayCooldownMessage && cooldownMsg != null && !cooldownMsg.isEmpty()) {
            long leftMs = end - now;
            String message = cooldownMsg
                    .replace("%time_S%", String.valueOf((long) Math.ceil(leftMs / 1000.0)))
                    .replace("%time_T%", String.valueOf((long) Math.ceil(leftMs / 50.0)));
            SendMessage sm = new SendMessage();
            if (sp != null) sm.setSp(sp);
            sm.sendMessage(player, message);
        }
        return false;
    }

    /** Starts this cooldown for the player, with the configured length. */
    public void addCooldown(Player player, SObject sObject, StringPlaceholder sp) {
        if (global) addGlobalCooldown(sObject);
        else addCooldown(player, sObject, cooldown, cooldownInTicks);
    }

    /** Starts a cooldown of the given length for the player (for this activator of the object). */
    public void addCooldown(Player player, SObject sObject, int length, boolean inTicks) {
        if (player == null || length <= 0) return;
        RUNNING.put(key(sObject, player.getUniqueId()), System.currentTimeMillis() + toMillis(length, inTicks));
    }

    /** Starts the cooldown for everyone, when this is the global cooldown. */
    public void addGlobalCooldown(SObject sObject) {
        if (!global || cooldown <= 0) return;
        RUNNING.put(key(sObject, null), System.currentTimeMillis() + toMillis(cooldown, cooldownInTicks));
    }

    private static long toMillis(int length, boolean inTicks) {
        return inTicks ? length * 50L : length * 1000L;
    }

    private String key(SObject sObject, UUID player) {
        String object = sObject == null ? "" : sObject.getId();
        String activator = getParent() instanceof SActivator ? ((SActivator) getParent()).getId() : String.valueOf(getParent());
        return object + "|" + activator + "|" + (player == null ? "global" : player.toString());
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection config, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        reset();
        if (!config.isConfigurationSection(getName())) return errors;
        ConfigurationSection section = config.getConfigurationSection(getName());
        presentKeys.addAll(section.getKeys(false));
        if (section.contains("cooldown")) {
            if (section.isInt("cooldown") && section.getInt("cooldown") >= 0) cooldown = section.getInt("cooldown");
            else errors.add("&cERROR, invalid cooldown &6" + section.get("cooldown") + " &c(a whole number, 0 or more) in &6" + getName() + parentInfo());
        }
        if (section.contains("isCooldownInTicks")) {
            if (section.isBoolean("isCooldownInTicks")) cooldownInTicks = section.getBoolean("isCooldownInTicks");
            else errors.add("&cERROR, invalid isCooldownInTicks &6" + section.get("isCooldownInTicks") + " &c(true or false)" + parentInfo());
        }
        if (section.contains("displayCooldownMessage")) {
            if (section.isBoolean("displayCooldownMessage")) displayCooldownMessage = section.getBoolean("displayCooldownMessage");
            else errors.add("&cERROR, invalid displayCooldownMessage &6" + section.get("displayCooldownMessage") + " &c(true or false)" + parentInfo());
        }
        if (section.contains("cooldownMsg")) cooldownMsg = section.getString("cooldownMsg");
        return errors;
    }

    @Override
    public void save(ConfigurationSection config) {
        config.set(getName(), null);
        boolean any = !presentKeys.isEmpty() || cooldown != 0 || cooldownInTicks || !displayCooldownMessage || !DEFAULT_MESSAGE.equals(cooldownMsg);
        if (!any) return;
        ConfigurationSection section = config.createSection(getName());
        section.set("cooldown", cooldown);
        if (cooldownInTicks || presentKeys.contains("isCooldownInTicks")) section.set("isCooldownInTicks", cooldownInTicks);
        if (!displayCooldownMessage || presentKeys.contains("displayCooldownMessage")) section.set("displayCooldownMessage", displayCooldownMessage);
        if (!DEFAULT_MESSAGE.equals(cooldownMsg) || presentKeys.contains("cooldownMsg")) section.set("cooldownMsg", cooldownMsg);
    }

    @Override
    public CooldownFeature getValue() {
        return this;
    }

    @Override
    public CooldownFeature initItemParentEditor(GUI gui, int slot) {
        String[] description = getEditorDescription();
        String[] finalDescription = new String[description.length + 2];
        System.arraycopy(description, 0, finalDescription, 0, description.length);
        finalDescription[description.length] = "&7Cooldown: &e" + cooldown + (cooldownInTicks ? " ticks" : " s");
        finalDescription[description.length + 1] = GUI.CLICK_HERE_TO_CHANGE;
        gui.createItem(getEditorMaterial(), 1, slot, GUI.TITLE_COLOR + getEditorName(), false, false, finalDescription);
        return this;
    }

    @Override
    public void updateItemParentEditor(GUI gui) {
    }

    @Override
    public CooldownFeature clone(FeatureParentInterface newParent) {
        CooldownFeature clone = new CooldownFeature(newParent, getFeatureSettings(), sPlugin, enableCooldownForOp, global);
        clone.cooldown = cooldown;
        clone.cooldownInTicks = cooldownInTicks;
        clone.displayCooldownMessage = displayCooldownMessage;
        clone.cooldownMsg = cooldownMsg;
        clone.presentKeys = new HashSet<>(presentKeys);
        return clone;
    }
}
