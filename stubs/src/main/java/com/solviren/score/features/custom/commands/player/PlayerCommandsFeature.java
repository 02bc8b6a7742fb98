// Stand-in for the maker's core library: commands an activator runs as the receiving player.
package com.solviren.score.features.custom.commands.player;

import com.solviren.score.commands.runnable.ActionInfo;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.features.custom.commands.CommandsFeature;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerCommandsFeature extends CommandsFeature<PlayerCommandsFeature> {

    public PlayerCommandsFeature(FeatureParentInterface parent, FeatureSettingsInterface featureSettings) {
        super(parent, featureSettings);
        reset();
    }

    @Override
    protected PlayerCommandsFeature newInstance(FeatureParentInterface newParent) {
        return new PlayerCommandsFeature(newParent, getFeatureSettings());
    }

    /** Dispatches every line as the action's receiver; nothing runs when the receiver is not online. */
    public void runCommands(ActionInfo actionInfo, String name) {
        if (getCommands().isEmpty() || actionInfo.getReceiverUUID() == null) return;
        Player receiver = Bukkit.getPlayer(actionInfo.getReceiverUUID());
        if (receiver == null) return;
        dispatch(receiver, buildCommands(actionInfo), actionInfo.isSilenceOutput());
    }
}
