/*
 * Turns a FurniturePlaceEvent into an EventInfo tagged PLAYER_PLACE and passes it, with the
 * furniture from getFurniturePlaced, to EventsManager.activeOption; a null player is wrapped as an
 * empty Optional rather than rejected.
 */
package com.solviren.myfurniture.listeners.activators;

import com.solviren.myfurniture.api.events.FurniturePlaceEvent;
import com.solviren.myfurniture.furniture.activators.Option;
import com.solviren.myfurniture.listeners.EventsManager;
import com.solviren.score.sobject.sactivator.EventInfo;

import java.util.Optional;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class FurniturePlaceListener implements Listener {

    @EventHandler
    public static void onFurniturePlaceEvent(FurniturePlaceEvent e){
        EventInfo eInfo = new EventInfo(e);

        eInfo.setPlayer(Optional.ofNullable(e.getPlayer()));
        eInfo.setOption(Option.PLAYER_PLACE);

        EventsManager.getInstance().activeOption(e.getFurniturePlaced(), eInfo);
    }
}
