// Stand-in for the maker's core library: an object the library manages (an id, its plugin, its features).
package com.solviren.score.sobject;

import com.solviren.score.SCore;
import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.splugin.SPlugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

/**
 * @param <T> the object's own type (its value)
 * @param <Y> the type of its editor menu
 * @param <Z> the type of its editor manager
 */
public abstract class SObject<T, Y, Z> extends FeatureAbstract<T, FeatureInterface> implements FeatureParentInterface<T, FeatureInterface> {

    private final SPlugin sPlugin;
    private final String id;

    public SObject(SPlugin sPlugin, String id, FeatureParentInterface parent, FeatureSettingsInterface featureSettings) {
        super(parent, featureSettings);
        // Without a plugin of its own, an object belongs to the library.
        this.sPlugin = sPlugin != null ? sPlugin : SCore.plugin;
        this.id = id;
    }

    public SObject(SPlugin sPlugin, String id, FeatureSettingsInterface featureSettings) {
        this(sPlugin, id, null, featureSettings);
    }

    public SObject(String id, FeatureParentInterface parent, FeatureSettingsInterface featureSettings) {
        this(null, id, parent, featureSettings);
    }

    public SObject(String id, FeatureSettingsInterface featureSettings) {
        this(null, id, null, featureSettings);
    }

    public String getId() {
        return id;
    }

    public SPlugin getSPlugin() {
        return sPlugin;
    }

    /** The item that shows the object in menus. */
    public abstract ItemStack getIconItem();

    /** The lines shown under the object's icon in menus. */
    public List<String> getDescription() {
        List<String> description = new ArrayList<>();
        description.add("§7ID: §f" + id);
        return description;
    }
}
