/*
 * Treats a hotbar change toward a lower slot, including the wrap from 0 to 8, as a scroll up. If
 * the player is targeting placed furniture, it fires PLAYER_SCROLL_UP_BY_TARGETING for that
 * furniture through EventsManager.
 */
package com.solviren.myfurniture.listeners.activators;

import com.solviren.myfurniture.furniture.activators.Option;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlacedManager;
import com.solviren.myfurniture.furniture.placedfurniture.TargetResult;
import com.solviren.myfurniture.listeners.EventsManager;
import com.solviren.score.sobject.sactivator.EventInfo;

import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemHeldEvent;

public class PlayerScrollUpByTargetingListener implements Listener {


    @EventHandler
    public void onPlayerItemHeldEvent(PlayerItemHeldEvent e) {

        // Passes 5 to 4, the wrap 0 to 8, 1 to 0, and any other decrease not ending at 0 such as 6
        // to 2; fails increases and jumps onto 0 like 3 to 0 or 8 to 0, leaving 8 to 0 to the
        // scroll-down listener.
        if(!((e.getPreviousSlot() == 0 && e.getNewSlot() == 8) || (e.getNewSlot() == 0 && e.getPreviousSlot() == 1) || (e.getNewSlot() != 0 && e.getPreviousSlot() > e.getNewSlot()))) return;

        Player player = e.getPlayer();
        Optional<TargetResult> targetOpt = FurniturePlacedManager.getInstance().getFurniturePlacedDisplayTargetByPlayer(player);
        // Without a targeted furniture the slot change is ignored.
        if(!targetOpt.isPresent()) return ;
        FurniturePlaced furniturePlaced = targetOpt.get().getFurniturePlaced();

        EventInfo eInfo = new EventInfo(e);

        eInfo.setPlayer(Optional.of(player));
        eInfo.setOption(Option.PLAYER_SCROLL_UP_BY_TARGETING);

        EventsManager.getInstance().activeOption(furniturePlaced, eInfo);
    }

}
