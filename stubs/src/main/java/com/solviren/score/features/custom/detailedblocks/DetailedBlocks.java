// Stand-in for the maker's core library: the block types an activator is limited to (empty: any block).
package com.solviren.score.features.custom.detailedblocks;

import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.menu.GUI;
import com.solviren.score.splugin.SPlugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/** The section: {@code detailedBlocks: {blocks: [STONE, OAK_LOG]}}. */
public class DetailedBlocks extends FeatureAbstract<DetailedBlocks, DetailedBlocks> {

    private List<Material> blocks;

    public DetailedBlocks(FeatureParentInterface parent) {
        super(parent, FeatureSettingsSCore.detailedBlocks);
        reset();
    }

    public List<Material> getBlocks() {
        return blocks;
    }

    @Override
    public void reset() {
        blocks = new ArrayList<>();
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection config, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        reset();
        if (!config.isConfigurationSection(getName())) return errors;
        for (String name : config.getConfigurationSection(getName()).getStringList("blocks")) {
            Material material = Material.matchMaterial(name);
            if (material == null) errors.add("&cERROR, invalid block &6" + name + parentInfo());
            else blocks.add(material);
        }
        return errors;
    }

    @Override
    public void save(ConfigurationSection config) {
        config.set(getName(), null);
        if (blocks.isEmpty()) return;
        List<String> names = new ArrayList<>();
        for (Material material : blocks) names.add(material.name());
        config.createSection(getName()).set("blocks", names);
    }

    @Override
    public DetailedBlocks getValue() {
        return this;
    }

    @Override
    public DetailedBlocks initItemParentEditor(GUI gui, int slot) {
        gui.createItem(getEditorMaterial(), 1, slot, GUI.TITLE_COLOR + getEditorName(), false, false, "&7Blocks: &e" + blocks);
        return this;
    }

    @Override
    public void updateItemParentEditor(GUI gui) {
    }

    @Override
    public DetailedBlocks clone(FeatureParentInterface newParent) {
        DetailedBlocks clone = new DetailedBlocks(newParent);
        clone.blocks.addAll(blocks);
        return clone;
    }
}
