/*
 * Reacts to a right click on placed furniture: finds the furniture the player is looking at, seats
 * the player and opens a storage inventory when the furniture's settings enable them, then fires
 * the PLAYER_ALL_CLICK_ON and PLAYER_RIGHT_CLICK_ON options through EventsManager. The
 * PlayerInteractEvent and PlayerInteractAtEntityEvent handlers repeat the same steps, and only the
 * first filters by action. Each run ends by registering the player with PlacementsNoClickManager,
 * which both handlers consult first to return early. Storage lives in a hidden StorageMinecart
 * tied to the furniture's main entity by a persistent-data key.
 */
package com.solviren.myfurniture.listeners.activators;

import com.solviren.myfurniture.furniture.activators.Option;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlacedManager;
import com.solviren.myfurniture.furniture.placedfurniture.TargetResult;
import com.solviren.myfurniture.furniture.placedfurniture.storage.StorageEntityManager;
import com.solviren.myfurniture.listeners.EventsManager;
import com.solviren.myfurniture.listeners.fixes.PlacementsNoClickManager;
import com.solviren.score.SCore;
import com.solviren.score.SolvirenDev;
import com.solviren.score.features.custom.sit.SitFeatures;
import com.solviren.score.features.custom.storage.StorageFeatures;
import com.solviren.score.sobject.sactivator.EventInfo;
import com.solviren.score.utils.safeopen.SafeOpen;
import com.solviren.score.utils.strings.StringConverter;
import com.solviren.score.utils.writer.NameSpaceKeyWriterReader;

import java.util.Collection;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.entity.minecart.StorageMinecart;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.persistence.PersistentDataContainer;

public class PlayerRightClickOnListener implements Listener {

    /**
     * Passed to every SolvirenDev.testMsg call in this class; no other behaviour here depends on
     * it.
     */
    private static final boolean DEBUG = true;

    /**
     * LOW priority runs this before handlers registered at NORMAL or above; ignoreCancelled is
     * left at its default, so cancelled events still reach it.
     */
    @EventHandler(priority= EventPriority.LOW)
    public void onPlayerInteractEvent(PlayerInteractEvent e){
        SolvirenDev.testMsg("PlayerInteractEvent ", DEBUG);
        Player player = e.getPlayer();
        Action action = e.getAction();

        // Only right clicks pass, in the air or on a block; left clicks and PHYSICAL actions such
        // as stepping on a pressure plate return here.
        if(!action.equals(Action.RIGHT_CLICK_AIR) && !action.equals(Action.RIGHT_CLICK_BLOCK)) return;
        // Returns while PlacementsNoClickManager reports this player, a state the onInteract
        // methods here and in PlayerAllClickOnListener feed by calling addPlayer.
        if (PlacementsNoClickManager.getInstance().isPlacementsNoClick(e.getPlayer().getUniqueId())) return;

        SolvirenDev.testMsg("PlayerInteractEvent BREAK ", DEBUG);

        // An empty result ends the handler with nothing seated, opened or fired.
        Optional<TargetResult> targetOpt = FurniturePlacedManager.getInstance().getFurniturePlacedDisplayTargetByPlayer(player);
        if(!targetOpt.isPresent()) {
            SolvirenDev.testMsg("PlayerInteractEvent NO Furniture targeted", DEBUG);
            return;
        }
        TargetResult targetResult = targetOpt.get();
        FurniturePlaced furniturePlaced = targetResult.getFurniturePlaced();

        // Seat the player on an invisible display spawned at the hit point
        if(furniturePlaced.getFurniture().getSitFeatures().getPlayerCanSit().getValue()) {
            Location loc = targetResult.getHitLocation();

            // A fresh invisible TextDisplay is spawned on every qualifying click rather than
            // reused; the player becomes its passenger, and MF-SIT-ENTITY set to 1 in its
            // persistent data marks it.
            TextDisplay textDisplay = loc.getWorld().spawn(loc, TextDisplay.class);
            textDisplay.setInvisible(true);

            textDisplay.addPassenger(player);
            PersistentDataContainer persistentDataContainer = textDisplay.getPersistentDataContainer();
            NameSpaceKeyWriterReader.writeInteger(SCore.plugin, persistentDataContainer, "MF-SIT-ENTITY", 1);
        }

        StorageFeatures storageFeatures = furniturePlaced.getFurniture().getStorageFeatures();
        // Storage is checked independently of sitting, so furniture with both enabled seats the
        // player and opens the inventory on the same click.
        if(storageFeatures.getEnable().getValue()){
            // Look for the storage minecart already linked to this furniture
            AtomicReference<StorageMinecart> storageMinecart = new AtomicReference<>();
            // The box reaches 0.05 blocks each way from the main entity's location, so only
            // entities almost exactly on that point are considered; the minecart spawned below is
            // placed exactly there, which is what lets this search find it again.
            Collection<Entity> entities = furniturePlaced.getMainEntity().getLocation().getWorld().getNearbyEntities(furniturePlaced.getMainEntity().getLocation(), 0.05, 0.05, 0.05);
            for (Entity entity : entities) {
                if (entity instanceof StorageMinecart) {
                    Optional<String> mainId = NameSpaceKeyWriterReader.readString(SCore.plugin, entity.getPersistentDataContainer(), "MF-CHEST");
                    // A minecart counts only if its MF-CHEST string equals the main entity's UUID,
                    // so one belonging to other furniture at the same spot is skipped; the first
                    // match ends the loop.
                    if(mainId.isPresent() && mainId.get().equals(furniturePlaced.getMainEntity().getUniqueId().toString())){
                        storageMinecart.set((StorageMinecart) entity);
                        break;
                    }
                }
            }
            // Still null means no linked minecart exists yet, so one is created; later clicks find
            // it through the search above instead of spawning another.
            if(storageMinecart.get() == null){
                TextDisplay textDisplay = furniturePlaced.getMainEntity().getLocation().getWorld().spawn(furniturePlaced.getMainEntity().getLocation(), TextDisplay.class);
                textDisplay.setInvisible(true);

                // The minecart is invulnerable, silent, gravity-free, persistent and invisible
                // with its name hidden, so it stays in place unseen and is saved with its chunk
                // while only its inventory is used.
                storageMinecart.set( player.getLocation().getWorld().spawn(furniturePlaced.getMainEntity().getLocation(), StorageMinecart.class));
                storageMinecart.get().setInvulnerable(true);
                storageMinecart.get().setCustomNameVisible(false);
                storageMinecart.get().setSilent(true);
                storageMinecart.get().setGravity(false);
                storageMinecart.get().setPersistent(true);
                storageMinecart.get().setInvisible(true);
                // The custom name is the colour-converted storage title, or an empty string when
                // no title is set.
                storageMinecart.get().customName(Component.text(StringConverter.coloredString(storageFeatures.getTitle().getValue().orElse(""))));

                PersistentDataContainer persistentDataContainer = storageMinecart.get().getPersistentDataContainer();
                // This tag is exactly what the search loop matches, binding the minecart to this
                // furniture's main entity UUID.
                NameSpaceKeyWriterReader.writeString(SCore.plugin, persistentDataContainer, "MF-CHEST", furniturePlaced.getMainEntity().getUniqueId().toString());
                // The minecart rides the invisible TextDisplay spawned at the same location.
                textDisplay.addPassenger(storageMinecart.get());
                StorageEntityManager.getInstance().addEntity(storageMinecart.get());
            }

            // The inventory opens only when SafeOpen.verifSafeOpen accepts this player and the
            // minecart's location; otherwise the handler goes straight on to the options.
            if (SafeOpen.verifSafeOpen(player.getUniqueId(),
                    storageMinecart.get().getLocation()))
                player.openInventory(storageMinecart.get().getInventory());
        }

        // PLAYER_ALL_CLICK_ON fires before PLAYER_RIGHT_CLICK_ON, both calls register the player
        // with PlacementsNoClickManager, and the options fire whether or not sitting or storage
        // applied.
        PlayerAllClickOnListener.onInteract(e, furniturePlaced);
        onInteract(e, furniturePlaced);
    }

    /**
     * Same steps for clicks on an entity, with no action check; the target comes from
     * getFurniturePlacedDisplayTargetByPlayer, not from the clicked entity.
     */
    @EventHandler(priority= EventPriority.LOW)
    public void onPlayerInteractEvent(PlayerInteractAtEntityEvent e){
        SolvirenDev.testMsg("PlayerInteractAtEntityEvent ", DEBUG);
        Player player = e.getPlayer();

        if (PlacementsNoClickManager.getInstance().isPlacementsNoClick(e.getPlayer().getUniqueId())) return;

        SolvirenDev.testMsg("PlayerInteractAtEntityEvent BREAK ", DEBUG);

        Optional<TargetResult> targetOpt = FurniturePlacedManager.getInstance().getFurniturePlacedDisplayTargetByPlayer(player);
        if(!targetOpt.isPresent()) {
            SolvirenDev.testMsg("PlayerInteractAtEntityEvent NO Furniture targeted", DEBUG);
            return;
        }
        TargetResult targetResult = targetOpt.get();
        FurniturePlaced furniturePlaced = targetResult.getFurniturePlaced();

        // Seat the player on an invisible display spawned at the hit point
        SitFeatures sitFeatures = furniturePlaced.getFurniture().getSitFeatures();
        // Sitting and storage behave exactly as in the other handler, including a new seat display
        // on each click.
        if(sitFeatures.getPlayerCanSit().getValue()) {
            Location loc = targetResult.getHitLocation();

            TextDisplay textDisplay = loc.getWorld().spawn(loc, TextDisplay.class);
            textDisplay.setInvisible(true);

            textDisplay.addPassenger(player);
            PersistentDataContainer persistentDataContainer = textDisplay.getPersistentDataContainer();
            NameSpaceKeyWriterReader.writeInteger(SCore.plugin, persistentDataContainer, "MF-SIT-ENTITY", 1);
        }

        StorageFeatures storageFeatures = furniturePlaced.getFurniture().getStorageFeatures();
        if(storageFeatures.getEnable().getValue()){
            // Look for the storage minecart already linked to this furniture
            AtomicReference<StorageMinecart> storageMinecart = new AtomicReference<>();
            Collection<Entity> entities = furniturePlaced.getMainEntity().getLocation().getWorld().getNearbyEntities(furniturePlaced.getMainEntity().getLocation(), 0.05, 0.05, 0.05);
            for (Entity entity : entities) {
                if (entity instanceof StorageMinecart) {
                    Optional<String> mainId = NameSpaceKeyWriterReader.readString(SCore.plugin, entity.getPersistentDataContainer(), "MF-CHEST");
                    if(mainId.isPresent() && mainId.get().equals(furniturePlaced.getMainEntity().getUniqueId().toString())){
                        storageMinecart.set((StorageMinecart) entity);
                        break;
                    }
                }
            }
            // As above, a missing linked minecart is created and tagged with MF-CHEST so the next
            // click finds it.
            if(storageMinecart.get() == null){
                TextDisplay textDisplay = furniturePlaced.getMainEntity().getLocation().getWorld().spawn(furniturePlaced.getMainEntity().getLocation(), TextDisplay.class);
                textDisplay.setInvisible(true);

                storageMinecart.set( player.getLocation().getWorld().spawn(furniturePlaced.getMainEntity().getLocation(), StorageMinecart.class));
                storageMinecart.get().setInvulnerable(true);
                storageMinecart.get().setCustomNameVisible(false);
                storageMinecart.get().setSilent(true);
                storageMinecart.get().setGravity(false);
                storageMinecart.get().setPersistent(true);
                storageMinecart.get().setInvisible(true);
                storageMinecart.get().customName(Component.text(StringConverter.coloredString(storageFeatures.getTitle().getValue().orElse(""))));

                PersistentDataContainer persistentDataContainer = storageMinecart.get().getPersistentDataContainer();
                NameSpaceKeyWriterReader.writeString(SCore.plugin, persistentDataContainer, "MF-CHEST", furniturePlaced.getMainEntity().getUniqueId().toString());
                textDisplay.addPassenger(storageMinecart.get());
                StorageEntityManager.getInstance().addEntity(storageMinecart.get());
            }

            if (SafeOpen.verifSafeOpen(player.getUniqueId(),
                    storageMinecart.get().getLocation()))
                player.openInventory(storageMinecart.get().getInventory());
        }

        // Fires the same two options in the same order as the other handler.
        PlayerAllClickOnListener.onInteract(e, furniturePlaced);
        onInteract(e, furniturePlaced);
    }



    /**
     * Builds an EventInfo for the click tagged PLAYER_RIGHT_CLICK_ON with the clicking player,
     * passes it with the furniture to EventsManager.activeOption, then registers the player so the
     * handlers' early-return check applies.
     */
    public static void onInteract(PlayerInteractEvent e, FurniturePlaced furniturePlaced){
        Player player = e.getPlayer();
        EventInfo eInfo = new EventInfo(e);

        eInfo.setPlayer(Optional.of(player));
        eInfo.setOption(Option.PLAYER_RIGHT_CLICK_ON);

        EventsManager.getInstance().activeOption(furniturePlaced, eInfo);
        PlacementsNoClickManager.getInstance().addPlayer(player.getUniqueId());
    }

    /**
     * Same as the PlayerInteractEvent overload, but the EventInfo carries the
     * PlayerInteractAtEntityEvent.
     */
    public static void onInteract(PlayerInteractAtEntityEvent e, FurniturePlaced furniturePlaced){
        Player player = e.getPlayer();
        EventInfo eInfo = new EventInfo(e);

        eInfo.setPlayer(Optional.of(player));
        eInfo.setOption(Option.PLAYER_RIGHT_CLICK_ON);

        EventsManager.getInstance().activeOption(furniturePlaced, eInfo);
        PlacementsNoClickManager.getInstance().addPlayer(player.getUniqueId());
    }
}
