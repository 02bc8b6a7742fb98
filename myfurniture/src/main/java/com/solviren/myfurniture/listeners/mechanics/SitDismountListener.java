package com.solviren.myfurniture.listeners.mechanics;

import com.solviren.score.SCore;
import com.solviren.score.utils.writer.NameSpaceKeyWriterReader;

import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDismountEvent;

/**
 * Removes a seat (the display tagged MF-SIT-ENTITY by PlayerRightClickOnListener) when its rider
 * gets off.
 */
public class SitDismountListener implements Listener {

    @EventHandler
    public void onEntityDismountEvent(EntityDismountEvent event) {
        Entity seat = event.getDismounted();
        // Only a seat carries the MF-SIT-ENTITY key, so dismounting any other vehicle leaves it in
        // place. Only the key's presence is checked; its value is never read.
        if (NameSpaceKeyWriterReader.readInteger(SCore.plugin, seat.getPersistentDataContainer(), "MF-SIT-ENTITY").isPresent()) seat.remove();
    }
}
