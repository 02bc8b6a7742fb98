/*
 * Turns a FurnitureBreakEvent into an EventInfo tagged PLAYER_BREAK and hands it, together with
 * the furniture from getFurniturePlaced, to EventsManager.activeOption.
 */
package com.solviren.myfurniture.listeners.activators;

import com.solviren.myfurniture.api.events.FurnitureBreakEvent;
import com.solviren.myfurniture.furniture.activators.Option;
import com.solviren.myfurniture.listeners.EventsManager;
import com.solviren.score.sobject.sactivator.EventInfo;

import java.util.Optional;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class FurnitureBreakListener implements Listener {

    @EventHandler
    public static void onFurnitureBreakEvent(FurnitureBreakEvent e){
        EventInfo eInfo = new EventInfo(e);

        // Optional.ofNullable means a null player reaches activeOption as an empty Optional
        // instead of failing here.
        eInfo.setPlayer(Optional.ofNullable(e.getPlayer()));
        eInfo.setOption(Option.PLAYER_BREAK);

        EventsManager.getInstance().activeOption(e.getFurniturePlaced(), eInfo);
    }
}
