/*
 * Treats a hotbar change toward a higher slot, including the wrap from 8 to 0, as a scroll down.
 * If the player is targeting placed furniture, it fires PLAYER_SCROLL_DOWN_BY_TARGETING for that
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

public class PlayerScrollDownByTargetingListener implements Listener {


    @EventHandler
    public void onPlayerItemHeldEvent(PlayerItemHeldEvent e) {

        // Passes 3 to 4, the wrap 8 to 0, 7 to 8, and any other increase not ending at 8 such as 2
        // to 5; fails decreases and jumps onto 8 like 2 to 8 or 0 to 8, leaving 0 to 8 to the
        // scroll-up listener.
        if(!((e.getPreviousSlot() == 8 && e.getNewSlot() == 0) || (e.getNewSlot() == 8 && e.getPreviousSlot() == 7) || (e.getNewSlot() != 8 && e.getPreviousSlot() < e.getNewSlot()))) return;

        Player player = e.getPlayer();
        Optional<TargetResult> targetOpt = FurniturePlacedManager.getInstance().getFurniturePlacedDisplayTargetByPlayer(player);
        // Without a targeted furniture the slot change is ignored.
        if(!targetOpt.isPresent()) return ;
        FurniturePlaced furniturePlaced = targetOpt.get().getFurniturePlaced();

        EventInfo eInfo = new EventInfo(e);

        eInfo.setPlayer(Optional.of(player));
        eInfo.setOption(Option.PLAYER_SCROLL_DOWN_BY_TARGETING);

        EventsManager.getInstance().activeOption(furniturePlaced, eInfo);
    }

}
