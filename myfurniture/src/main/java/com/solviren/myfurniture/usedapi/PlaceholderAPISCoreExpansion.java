/*
 * Answers PlaceholderAPI requests under the MyFurniture identifier by handing each player and
 * parameter string to the FurniturePlacedManager singleton and returning its answer as the
 * placeholder text.
 */
package com.solviren.myfurniture.usedapi;

import com.solviren.myfurniture.MyFurniture;
import com.solviren.myfurniture.furniture.placedfurniture.FurniturePlacedManager;
import com.solviren.score.utils.obfuscation.KeepMethod;

import java.util.Optional;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

public class PlaceholderAPISCoreExpansion extends PlaceholderExpansion {

    private final MyFurniture plugin;

    public PlaceholderAPISCoreExpansion(MyFurniture plugin){
        this.plugin = plugin;
    }

    @KeepMethod
    @Override
    public String getAuthor(){
        return "Vantor";
    }

    @KeepMethod
    @Override
    public String getIdentifier(){
        return "MyFurniture";
    }

    @KeepMethod
    @Override
    public String getVersion(){
        return "1.0.0";
    }

    @KeepMethod
    @Override
    public boolean persist(){
        // Returning true keeps the expansion registered when PlaceholderAPI reloads its
        // expansions.
        return true;
    }

    @KeepMethod
    @Override
    public String onRequest(OfflinePlayer player, String params){
        Optional<String> placeholder = FurniturePlacedManager.getInstance().onRequestPlaceholder(player, params);
        // An empty Optional becomes null, which PlaceholderAPI treats as an unknown placeholder.
        if(placeholder.isPresent()) return placeholder.get();
        return null;
    }
}
