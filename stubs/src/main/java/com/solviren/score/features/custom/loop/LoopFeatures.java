// Stand-in for the maker's core library: the timer of a loop activator (its delay, in ticks or seconds).
package com.solviren.score.features.custom.loop;

import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.menu.GUI;
import com.solviren.score.splugin.SPlugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

/** The section: {@code delay: 20, delayInTick: true}. */
public class LoopFeatures extends FeatureAbstract<LoopFeatures, LoopFeatures> {

    private int delay;
    private boolean delayInTick;

    public LoopFeatures(FeatureParentInterface parent) {
        super(parent, FeatureSettingsSCore.loopFeatures);
        reset();
    }

    @Override
    public void reset() {
        delay = 20;
        delayInTick = true;
    }

    /** The delay between two runs, in ticks. */
    public int getDelayInTicks() {
        return delayInTick ? delay : delay * 20;
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection config, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        reset();
        if (!config.isConfigurationSection(getName())) return errors;
        ConfigurationSection section = config.getConfigurationSection(getName());
        if (section.contains("delay")) {
            if (section.isInt("delay") && section.getInt("delay") > 0) delay = section.getInt("delay");
            else errors.add("&cERROR, invalid delay &6" + section.get("delay") + " &c(a whole number above 0)" + parentInfo());
        }
        if (section.contains("delayInTick")) {
            if (section.isBoolean("delayInTick")) delayInTick = section.getBoolean("delayInTick");
            else errors.add("&cERROR, invalid delayInTick &6" + section.get("delayInTick") + " &c(true or false)" + parentInfo());
        }
        return errors;
    }

    @Override
    public void save(ConfigurationSection config) {
        ConfigurationSection section = config.createSection(getName());
        section.set("delay", delay);
        section.set("delayInTick", delayInTick);
    }

    @Override
    public LoopFeatures getValue() {
        return this;
    }

    @Override
    public LoopFeatures initItemParentEditor(GUI gui, int slot) {
        gui.createItem(getEditorMaterial(), 1, slot, GUI.TITLE_COLOR + getEditorName(), false, false,
                "&7Delay: &e" + delay + (delayInTick ? " ticks" : " s"), GUI.CLICK_HERE_TO_CHANGE);
        return this;
    }

    @Override
    public void updateItemParentEditor(GUI gui) {
    }

    @Override
    public LoopFeatures clone(FeatureParentInterface newParent) {
        LoopFeatures clone = new LoopFeatures(newParent);
        clone.delay = delay;
        clone.delayInTick = delayInTick;
        return clone;
    }
}
