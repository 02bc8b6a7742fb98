/*
 * Three overloads, one per event type, wrap a player interaction with placed furniture in an
 * EventInfo tagged PLAYER_ALL_CLICK_ON, pass it to EventsManager.activeOption, then register the
 * player with PlacementsNoClickManager. The class is not a Bukkit Listener: callers such as
 * PlayerRightClickOnListener resolve the targeted furniture first and call in directly, before
 * firing their own more specific option.
 */
package com.solviren.myfurniture.listeners.activators;

import com.solviren.myfurniture.furniture.activators.Option;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;
import com.solviren.myfurniture.listeners.EventsManager;
import com.solviren.myfurniture.listeners.fixes.PlacementsNoClickManager;
import com.solviren.score.sobject.sactivator.EventInfo;

import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class PlayerAllClickOnListener {

    public static void onInteract(PlayerInteractEvent e, FurniturePlaced furniturePlaced){
        Player player = e.getPlayer();
        EventInfo eInfo = new EventInfo(e);

        eInfo.setPlayer(Optional.of(player));
        eInfo.setOption(Option.PLAYER_ALL_CLICK_ON);

        EventsManager.getInstance().activeOption(furniturePlaced, eInfo);
        // Registration comes after activation, so the player is recorded only once the option has
        // run; the right-click handlers check this manager at their start and return early while
        // it reports the player.
        PlacementsNoClickManager.getInstance().addPlayer(player.getUniqueId());
    }

    public static void onInteract(PlayerInteractAtEntityEvent e, FurniturePlaced furniturePlaced){
        Player player = e.getPlayer();
        EventInfo eInfo = new EventInfo(e);

        eInfo.setPlayer(Optional.of(player));
        eInfo.setOption(Option.PLAYER_ALL_CLICK_ON);

        EventsManager.getInstance().activeOption(furniturePlaced, eInfo);
        PlacementsNoClickManager.getInstance().addPlayer(player.getUniqueId());
    }

    public static void onInteract(PlayerAnimationEvent e, FurniturePlaced furniturePlaced){
        Player player = e.getPlayer();
        EventInfo eInfo = new EventInfo(e);

        eInfo.setPlayer(Optional.of(player));
        eInfo.setOption(Option.PLAYER_ALL_CLICK_ON);

        EventsManager.getInstance().activeOption(furniturePlaced, eInfo);
        // Same sequence for an arm swing, so the furniture passed in must already have been
        // resolved by the caller.
        PlacementsNoClickManager.getInstance().addPlayer(player.getUniqueId());
    }

}
