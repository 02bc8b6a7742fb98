package com.solviren.myfurniture.furniture.creations;

import com.solviren.myfurniture.furniture.Furniture;
import com.solviren.myfurniture.utils.NotCartesianParralelBoundingBox;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for one placed furniture creation. It holds its furniture configuration and an optional
 * main entity.
 */
public abstract class CreationAbstract {

    @Getter
    private Furniture config;
    @Getter
    @Setter
    private Entity mainEntity;

    public CreationAbstract(Furniture config) {
        this.config = config;
    }

    /**
     * Turns the raw target location into the spot and facing where place should be called. The
     * placer and the clicked face may be null.
     */
    public abstract Location getTheCorrectedPlacementLocation(final Location base, final @Nullable Entity placer, final @Nullable BlockFace blockface);

    /*
    Returns whether the creation can be placed at the given location
     */
    public abstract boolean canPlace(final @NotNull Location location);

    /**
     * Spawns the creation at the given location
     * @param location
     */
    public abstract boolean place(final @NotNull Location location);


    /**
     * Applies modifications to the creation after it has been placed
     * @param location
     */
    public abstract void afterPlacingModification(final @NotNull Location location);

    /**
     * Must fully remove the creation from the world
     */
    public abstract void remove(final Location location);

    /**
     * Reattaches this creation to an existing entity and returns whether that succeeded.
     */
    public abstract boolean load(Entity entity);

    /**
     * Writes the state needed to restore this creation into the given section.
     */
    public abstract void save(ConfigurationSection config);

    public abstract String getDisplayName();

    /*
    Called when a player clicks on the creation and tries to break it
     */
    public abstract boolean tryBreak();

    /**
     * World-space collision zones of the placed creation.
     */
    public abstract List<NotCartesianParralelBoundingBox> getBoundingBoxes();
}
