// Stand-in for the maker's core library: the title of a placed object, a text-display hologram above it with placeholders replaced.
package com.solviren.score.features.custom.blocktitle;

import com.solviren.score.SCore;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.features.custom.GroupOfFeatures;
import com.solviren.score.features.types.BooleanFeature;
import com.solviren.score.features.types.DoubleFeature;
import com.solviren.score.features.types.list.ListUncoloredStringFeature;
import com.solviren.score.utils.placeholders.StringPlaceholder;
import com.solviren.score.utils.strings.StringConverter;
import com.solviren.score.utils.writer.NameSpaceKeyWriterReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.TextDisplay;
import org.jetbrains.annotations.Nullable;

/**
 * The section: {@code title: {activeTitle: true, lines: ['&eChair', '&7Usage: %usage%'],
 * titleOffsetY: 0.5}}. The hologram stands centred over the block, titleOffsetY above its top,
 * and is tagged so that it can be found again at its location.
 */
public class BlockTitleFeatures extends GroupOfFeatures<BlockTitleFeatures> {

    public static final String TITLE_TAG = "SCORE-TITLE";

    private BooleanFeature activeTitle;
    private ListUncoloredStringFeature lines;
    private DoubleFeature titleOffsetY;

    public BlockTitleFeatures(FeatureParentInterface parent) {
        super(parent, FeatureSettingsSCore.title);
        reset();
    }

    public BooleanFeature getActiveTitle() {
        return activeTitle;
    }

    public ListUncoloredStringFeature getLines() {
        return lines;
    }

    @Override
    public void reset() {
        activeTitle = new BooleanFeature(this, false, FeatureSettingsSCore.activeTitle);
        lines = new ListUncoloredStringFeature(this, new ArrayList<>(), FeatureSettingsSCore.lines, Optional.empty());
        titleOffsetY = new DoubleFeature(this, Optional.of(0.5), FeatureSettingsSCore.titleOffsetY);
    }

    @Override
    public List<FeatureInterface> getFeatures() {
        List<FeatureInterface> features = new ArrayList<>();
        features.add(activeTitle);
        features.add(lines);
        features.add(titleOffsetY);
        return features;
    }

    private boolean isActive() {
        return Boolean.TRUE.equals(activeTitle.getValue()) && !lines.getValue().isEmpty();
    }

    /** Where the hologram of an object at this location stands. */
    private Location hologramLocation(Location location) {
        Location block = location.getBlock().getLocation();
        return block.add(0.5, 1 + titleOffsetY.getValue().orElse(0.5), 0.5);
    }

    private String text(StringPlaceholder sp) {
        List<String> result = new ArrayList<>();
        for (String line : lines.getValue()) result.add(StringConverter.coloredString(sp == null ? line : sp.replacePlaceholder(line)));
        return String.join("\n", result);
    }

    /** Spawns the hologram above the location; its location, or null when the title is off. */
    @Nullable
    public Location spawn(Location location, StringPlaceholder sp) {
        if (!isActive() || location == null || location.getWorld() == null) return null;
        Location holoLocation = hologramLocation(location);
        TextDisplay display = location.getWorld().spawn(holoLocation, TextDisplay.class);
        display.text(Component.text(text(sp)));
        display.setPersistent(false);
        NameSpaceKeyWriterReader.writeInteger(SCore.plugin, display.getPersistentDataContainer(), TITLE_TAG, 1);
        return holoLocation;
    }

    /**
     * Rewrites the hologram at holoLocation with fresh placeholders; spawns it when missing or
     * moved, removes it when the title is off. Returns the hologram's location (null when none).
     */
    @Nullable
    public Location update(@Nullable Location holoLocation, Location location, StringPlaceholder sp) {
        if (!isActive()) {
            if (holoLocation != null) remove(holoLocation);
            return null;
        }
        Location wanted = hologramLocation(location);
        List<TextDisplay> existing = holograms(holoLocation);
        if (!existing.isEmpty() && sameSpot(holoLocation, wanted)) {
            String text = text(sp);
            for (TextDisplay display : existing) display.text(Component.text(text));
            return holoLocation;
        }
        if (holoLocation != null) remove(holoLocation);
        return spawn(location, sp);
    }

    /** Removes the hologram standing at the location. */
    public void remove(@Nullable Location holoLocation) {
        for (TextDisplay display : holograms(holoLocation)) display.remove();
    }

    private static boolean sameSpot(Location a, Location b) {
        return a != null && b != null && a.getWorld() == b.getWorld() && a.distanceSquared(b) < 0.0001;
    }

    private static List<TextDisplay> holograms(@Nullable Location holoLocation) {
        List<TextDisplay> found = new ArrayList<>();
        if (holoLocation == null || holoLocation.getWorld() == null) return found;
        for (Entity entity : holoLocation.getWorld().getNearbyEntities(holoLocation, 0.05, 0.05, 0.05)) {
            if (entity instanceof TextDisplay && NameSpaceKeyWriterReader.readInteger(SCore.plugin, entity.getPersistentDataContainer(), TITLE_TAG).isPresent())
                found.add((TextDisplay) entity);
        }
        return found;
    }

    @Override
    protected void copyInto(BlockTitleFeatures other) {
        other.activeTitle = activeTitle;
        other.lines = lines;
        other.titleOffsetY = titleOffsetY;
    }

    @Override
    public BlockTitleFeatures clone(FeatureParentInterface newParent) {
        BlockTitleFeatures clone = new BlockTitleFeatures(newParent);
        clone.activeTitle = activeTitle.clone(clone);
        clone.lines = lines.clone(clone);
        clone.titleOffsetY = titleOffsetY.clone(clone);
        return clone;
    }
}
