/*
 * Serves as the Bukkit plugin entry point. onEnable sets the static instance, then brings up
 * messages, player settings, events, config, furniture definitions, an optional one-shot pack
 * download, the mf command and placeholders. It then fills the placed-furniture and storage
 * caches, optionally serves the pack, and fires a post-load event last. An atomic static flag,
 * shared by isPacketEventsAvailable and disablePacketExtras, turns the packet extras off after the
 * first failure.
 */
package com.solviren.myfurniture;

import com.solviren.myfurniture.api.load.MyFurniturePostLoadEvent;
import com.solviren.myfurniture.commands.CommandsClass;
import com.solviren.myfurniture.configs.GeneralConfig;
import com.solviren.myfurniture.configs.api.PlaceholderAPI;
import com.solviren.myfurniture.configs.messages.Message;
import com.solviren.myfurniture.furniture.Furniture;
import com.solviren.myfurniture.furniture.FurnitureLoader;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlaced;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlacedManager;
import com.solviren.myfurniture.furniture.placedfurniture.storage.StorageEntityManager;
import com.solviren.myfurniture.listeners.EventsHandler;
import com.solviren.myfurniture.listeners.TESTEVENT;
import com.solviren.myfurniture.listeners.optimize.OptimizedEventsHandler;
import com.solviren.myfurniture.pack.MyFurniturePack;
import com.solviren.myfurniture.playersettings.PlayerSettingsLoader;
import com.solviren.myfurniture.texturesloader.TexturesPackLoader;
import com.solviren.myfurniture.usedapi.PlaceholderAPISCoreExpansion;
import com.solviren.score.SCore;
import com.solviren.score.config.Config;
import com.solviren.score.configs.messages.MessageInterface;
import com.solviren.score.configs.messages.MessageMain;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.logging.Utils;
import com.solviren.score.utils.obfuscation.KeepMethod;

import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class MyFurniture extends JavaPlugin implements SPlugin {

    /**
     * Assigned at the start of onEnable and read statically by getPluginSt and by the entity show
     * and hide calls; it stays null until onEnable runs.
     */
    public static MyFurniture plugin;
    private CommandsClass commandsClass;

    public static final String NAME = "MyFurniture";
    public static final String NAME_COLOR = "&5MyFurniture";
    public static final String NAME_COLOR_WITH_BRACKETS = "&5[MyFurniture]";
    public static final Material BASE_MATERIAL = Material.BLUE_CANDLE;

    /**
     * Set by the first packet failure: the packet extras (client-side bounding boxes) then stay off
     * until the next start.
     */
    private static final AtomicBoolean packetExtrasDisabled = new AtomicBoolean(false);

    @KeepMethod
    @Override
    public void onEnable() {
        // Must come first, because saveDefaultConfig below already goes through this static field.
        MyFurniture.plugin = this;

        // The isLotOfWork check picks one of two banner styles. onEnable and onReload print the
        // same style before and after their work, so the console output is bracketed by matching
        // lines.
        if (this.isLotOfWork()) {
            Utils.sendConsoleMsg("&7================ &5MyFurniture &7================");
        } else {
            Utils.sendConsoleMsg("&7========&e*&7======== &5MyFurniture &7========&e*&7========");
        }

        this.commandsClass = new CommandsClass(this);
        plugin.saveDefaultConfig();
        MessageMain.getInstance().loadMessagesOf(this, MessageInterface.getMessagesEnum(Message.values()));
        TESTEVENT.startUpdate();

        PlayerSettingsLoader.getInstance().load();

        EventsHandler.getInstance().setup(this);
        // The result is discarded; the call only makes sure the config singleton exists before the
        // setting checks below read it.
        GeneralConfig.getInstance();
        // Furniture definitions load before the pack steps (a first start creates the example
        // before those add their furniture folders) and before placed furniture is cached.
        FurnitureLoader.getInstance().load();
        // One-shot setting: when true, the pack is downloaded, unzipped and run through the pack
        // command with no arguments. The setting is then written back to false, so the next start
        // skips this.
        if(GeneralConfig.getInstance().getBooleanSetting(GeneralConfig.Setting.downloadAndExtractAtNextRestart.name())){
            TexturesPackLoader.downloadPack(Bukkit.getConsoleSender(), true);
            TexturesPackLoader.unzipPack();
            new TexturesPackLoader().runPackCommand(new String[0]);
            GeneralConfig.getInstance().setBooleanSetting(GeneralConfig.Setting.downloadAndExtractAtNextRestart.name(), false);
        }

        // getCommand returns null when the plugin descriptor does not declare mf, so the
        // descriptor must list it or enabling fails here.
        this.getCommand("mf").setExecutor(this.commandsClass);

        if (SCore.hasPlaceholderAPI)
            new PlaceholderAPISCoreExpansion(this).register();

        // Both caches are filled once here; onReload does not rebuild them, it only refreshes the
        // titles of entries already cached.
        FurniturePlacedManager.getInstance().cacheAllEntities();
        StorageEntityManager.getInstance().addAllEntities();

        // A self-hosted pack is built and served from the start, as /mf pack does.
        if (GeneralConfig.getInstance().getBooleanSetting(GeneralConfig.Setting.selfHostPack.name()))
            MyFurniturePack.registerPack();

        if (this.isLotOfWork()) {
            Utils.sendConsoleMsg("&7================ &5MyFurniture &7================");
        } else {
            Utils.sendConsoleMsg("&7========&e*&7======== &5MyFurniture &7========&e*&7========");
        }

        // Fired after the closing banner, so listeners run once definitions, caches, the command
        // and the optional pack are all set up.
        Bukkit.getPluginManager().callEvent(new MyFurniturePostLoadEvent());
    }

    /**
     * Placed furniture stays cached across a reload. After settings, events, messages and
     * definitions are reloaded, each cached entry's title is redrawn against its definition.
     */
    @Override
    public void onReload(boolean pluginCommand) {
        if (this.isLotOfWork()) {
            Utils.sendConsoleMsg("&7================ &5MyFurniture &7================");
        } else {
            Utils.sendConsoleMsg("&7========&e*&7======== &5MyFurniture &7========&e*&7========");
        }

        plugin.saveDefaultConfig();
        GeneralConfig.getInstance().reload();
        OptimizedEventsHandler.getInstance().reload();
        MessageMain.getInstance().loadMessagesOf(plugin, MessageInterface.getMessagesEnum(Message.values()));

        FurnitureLoader.getInstance().reload();

        for (FurniturePlaced furniturePlaced : FurniturePlacedManager.getInstance().getAllFurniturePlaced().values()) {
            Furniture furniture = furniturePlaced.getFurniture();
            // Entries without a furniture are skipped and keep their current title.
            if (furniture == null)
                continue;
            // update gets the stored hologram location, the placed location and the placeholders.
            // A null result leaves the stored hologram location unchanged; any other value
            // replaces it.
            Location holoLoc = furniture.getTitle().update(furniturePlaced.getHoloLocation(), furniturePlaced.getLocation(), furniturePlaced.getPlaceholders());
            if (holoLoc != null)
                furniturePlaced.setHoloLocation(holoLoc);
        }

        if (this.isLotOfWork()) {
            Utils.sendConsoleMsg("&7================ &5MyFurniture &7================");
        } else {
            Utils.sendConsoleMsg("&7========&e*&7======== &5MyFurniture &7========&e*&7========");
        }
    }

    @KeepMethod
    @Override
    public void onDisable() {
        // Stops serving the self-hosted pack, if it is served.
        MyFurniturePack.unregisterPack();
    }

    /**
     * The packet extras run only while the PacketEvents plugin is enabled on the server and no
     * packet failure has turned them off.
     */
    public static boolean isPacketEventsAvailable() {
        // The failure flag is checked first, so after disablePacketExtras this returns false even
        // while the packetevents plugin stays enabled.
        if (packetExtrasDisabled.get()) return false;
        return Bukkit.getPluginManager().isPluginEnabled("packetevents");
    }

    /**
     * Turns the packet extras off for the rest of the run; only the first failure is logged.
     */
    public static void disablePacketExtras(Throwable cause) {
        // compareAndSet lets exactly one caller move the flag from false to true, even when
        // failures arrive on several threads at once; every later call returns here.
        if (!packetExtrasDisabled.compareAndSet(false, true)) return;
        // A null cause prints unknown error; otherwise the simple class name and message are
        // printed, e.g. IllegalStateException: closed.
        Utils.sendConsoleMsg("&5MyFurniture &cPacketEvents failed (" + (cause == null ? "unknown error" : cause.getClass().getSimpleName() + ": " + cause.getMessage()) + "), the packet features (client-side bounding boxes) are disabled until the next restart.");
    }

    public static MyFurniture getPluginSt() {
        return MyFurniture.plugin;
    }

    @KeepMethod
    @Override
    public String getNameDesign() {
        return MyFurniture.NAME_COLOR;
    }

    @KeepMethod
    @Override
    public String getNameDesignWithBrackets() {
        return MyFurniture.NAME_COLOR_WITH_BRACKETS;
    }

    @KeepMethod
    @Override
    public String getObjectName() {
        return "furniture";
    }

    @KeepMethod
    @Override
    public Plugin getPlugin() {
        return MyFurniture.getPluginSt();
    }

    @KeepMethod
    @Override
    public String getShortName() {
        return "MF";
    }

    @KeepMethod
    @Override
    public String getNameWithBrackets() {
        return "[MyFurniture]";
    }

    @KeepMethod
    @Override
    public boolean isLotOfWork() {
        return PlaceholderAPI.isLotOfWork();
    }

    @KeepMethod
    @Override
    public int getMaxSObjectsLimit() {
        return 15;
    }

    @KeepMethod
    @Override
    public Config getPluginConfig() {
        return GeneralConfig.getInstance();
    }
}
