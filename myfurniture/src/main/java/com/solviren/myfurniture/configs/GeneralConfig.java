/*
 * Holds the plugin's config.yml settings behind a lazily created shared instance. The constructor
 * hands the file name to the Config base and runs its setup with the plugin. converter moves
 * legacy keys to new ones a single time, and load registers each Setting constant with a default.
 * load also reads the display transform, the whitelisted worlds and the pack URL into fields.
 * reload swaps in a newly built instance, so callers see fresh values only if they fetch it again
 * through getInstance.
 */
package com.solviren.myfurniture.configs;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.score.SCore;
import com.solviren.score.config.Config;
import com.solviren.score.usedapi.AllWorldManager;
import com.solviren.score.utils.obfuscation.KeepMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.ItemDisplay;

public class GeneralConfig extends Config {

    /**
     * Each constant's name() is the key passed to the load*Setting calls in load, so renaming a
     * constant changes the config key it reads. displayDefaultTransform, whitelistedWorlds and
     * texturesPackUrl are not constants here and are read straight into fields.
     */
    public enum Setting {
        premiumEnableCooldownForOp,
        checkVersionMsg,
        giveLimit,
        silentGive,
        displayDefaultPitch,
        displayDefaultScale,
        downloadAndExtractAtNextRestart,
        maxFurniturePlacedUsingCommand,
        selfHostPack,
        packSquashPath
    }

    /**
     * Shared instance: getInstance creates it and reload replaces it.
     */
    private static GeneralConfig instance;

    /**
     * Holds only the configured names that resolved to a world through AllWorldManager when load
     * ran.
     */
    private List<String> whitelistedWorlds;
    private ItemDisplay.ItemDisplayTransform displayDefaultTransform;
    private String texturesPackUrl;

    public GeneralConfig() {
        super("config.yml");
        super.setup(MyFurniture.plugin);
    }

    @Override
    @KeepMethod
    public boolean converter(FileConfiguration defaultYaml) {
        // The marker key is set first, so later runs skip this block. The two legacy values are
        // copied to their new names and the legacy keys are removed. A file without silentEBGive
        // gets silentGive true here, not the false default used in load. Returns true only when it
        // changed the YAML.
        if (!defaultYaml.contains("config_12_04_2024")) {
            defaultYaml.set("config_12_04_2024", true);
            defaultYaml.set("premiumEnableCooldownForOp", defaultYaml.get("premium-enable-cooldown-for-op", true));
            defaultYaml.set("premium-enable-cooldown-for-op", null);
            defaultYaml.set("silentGive", defaultYaml.get("silentEBGive", true));
            defaultYaml.set("silentEBGive", null);
            return true;
        }
        return false;
    }

    @Override
    @KeepMethod
    public void load() {
        // Every call passes the setting's key and its default, for example 100 for giveLimit and
        // 500 for maxFurniturePlacedUsingCommand.
        loadBooleanSetting(GeneralConfig.Setting.premiumEnableCooldownForOp.name(), true);
        loadBooleanSetting(GeneralConfig.Setting.checkVersionMsg.name(), true);
        loadIntSetting(GeneralConfig.Setting.giveLimit.name(), 100);
        loadBooleanSetting(GeneralConfig.Setting.silentGive.name(), false);
        loadIntSetting(GeneralConfig.Setting.displayDefaultPitch.name(), 90);
        loadDoubleSetting(GeneralConfig.Setting.displayDefaultScale.name(), 1.0D);
        loadIntSetting(GeneralConfig.Setting.maxFurniturePlacedUsingCommand.name(), 500);
        loadBooleanSetting(GeneralConfig.Setting.downloadAndExtractAtNextRestart.name(), true);
        loadBooleanSetting(GeneralConfig.Setting.selfHostPack.name(), false);
        loadStringSetting(GeneralConfig.Setting.packSquashPath.name(), "packsquash");

        // Only read on 1.19.4+ servers; on older ones the transform stays null. A name that is not
        // an ItemDisplayTransform constant is logged and NONE is used.
        if (SCore.is1v19v4Plus()) {
            try {
                // The configured text is upper-cased before valueOf, so "fixed" matches FIXED, and
                // a missing key falls back to "NONE".
                this.displayDefaultTransform = ItemDisplay.ItemDisplayTransform.valueOf(config.getString("displayDefaultTransform", "NONE").toUpperCase());
            } catch (IllegalArgumentException e) {
                this.displayDefaultTransform = ItemDisplay.ItemDisplayTransform.NONE;
                MyFurniture.plugin.getServer().getLogger().severe("[MyFurniture] Invalid transform: "+config.getString("displayDefaultTransform")+" in the option displayDefaultTransform");
            }
        }

        // Rebuilt on every load, so a world that no longer resolves drops out after a reload
        // instead of lingering.
        whitelistedWorlds = new ArrayList<>();
        for (String whitelistedWorld : config.getStringList("whitelistedWorlds")) {
            Optional<World> worldOp = AllWorldManager.getWorld(whitelistedWorld);
            if (worldOp.isPresent())
                whitelistedWorlds.add(whitelistedWorld);
            else
                MyFurniture.plugin.getServer().getLogger().severe("[MyFurniture] Invalid world: "+whitelistedWorld+" in the option whitelistedWorlds");
        }
        // The kept worlds are logged only when at least one configured name resolved.
        if (!whitelistedWorlds.isEmpty()) {
            MyFurniture.plugin.getServer().getLogger().info("[ExecutableBlocks] ExecutableBlocks is enabled only in the worlds: ");
            for (String whitelistedWorld : whitelistedWorlds) {
                MyFurniture.plugin.getServer().getLogger().info("[ExecutableBlocks] " + whitelistedWorld);
            }
        }

        // Falls back to a built-in pack URL when texturesPackUrl is absent from the file.
        this.texturesPackUrl = config.getString("texturesPackUrl", "https://files.example/furniture-pack/raw/main/MyFurniture_Pack.zip");
    }

    /**
     * Builds the instance on the first call, running the constructor's setup. Later calls return
     * that same object until reload replaces it.
     */
    public static GeneralConfig getInstance() {
        if (instance == null) {
            instance = new GeneralConfig();
        }
        return instance;
    }

    /**
     * Replaces the shared instance instead of refreshing this one, so code holding a reference to
     * the old object keeps its old values.
     */
    public void reload() {
        instance = new GeneralConfig();
    }

    public List<String> getWhitelistedWorlds() {
        return whitelistedWorlds;
    }

    public ItemDisplay.ItemDisplayTransform getDisplayDefaultTransform() {
        return displayDefaultTransform;
    }

    public String getTexturesPackUrl() {
        return texturesPackUrl;
    }

    /**
     * The setters change only the in-memory values and write nothing back to config.yml.
     */
    public void setWhitelistedWorlds(List<String> whitelistedWorlds) {
        this.whitelistedWorlds = whitelistedWorlds;
    }

    public void setDisplayDefaultTransform(ItemDisplay.ItemDisplayTransform displayDefaultTransform) {
        this.displayDefaultTransform = displayDefaultTransform;
    }

    public void setTexturesPackUrl(String texturesPackUrl) {
        this.texturesPackUrl = texturesPackUrl;
    }
}
