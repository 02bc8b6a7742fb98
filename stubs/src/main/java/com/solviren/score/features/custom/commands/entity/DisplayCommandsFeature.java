// Stand-in for the maker's core library: commands an activator runs from the console for its display entity.
package com.solviren.score.features.custom.commands.entity;

import com.solviren.score.commands.runnable.ActionInfo;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.features.custom.commands.CommandsFeature;

import org.bukkit.Bukkit;

public class DisplayCommandsFeature extends CommandsFeature<DisplayCommandsFeature> {

    public DisplayCommandsFeature(FeatureParentInterface parent, FeatureSettingsInterface featureSettings) {
        super(parent, featureSettings);
        reset();
    }

    @Override
    protected DisplayCommandsFeature newInstance(FeatureParentInterface newParent) {
        return new DisplayCommandsFeature(newParent, getFeatureSettings());
    }

    /** Dispatches every line from the console (%entity% ... are the display's placeholders). */
    public void runCommands(ActionInfo actionInfo, String name) {
        if (getCommands().isEmpty()) return;
        dispatch(Bukkit.getConsoleSender(), buildCommands(actionInfo), actionInfo.isSilenceOutput());
    }
}
