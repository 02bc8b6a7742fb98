/*
 * Console check that looks up the executable item with id "test" through the ExecutableItems API.
 * If the item is found, it walks the item's activators, printing each activator's id and option
 * name and fetching its detailed-blocks feature. Otherwise it prints that the item was not found.
 */
package com.solviren.myfurniture.utils;

import com.solviren.score.api.executableitems.ExecutableItemsAPI;
import com.solviren.score.api.executableitems.config.ExecutableItemInterface;
import com.solviren.score.api.executableitems.config.ExecutableItemsManagerInterface;
import com.solviren.score.features.FeatureSettingsSCore;
import com.solviren.score.features.custom.activators.activator.SActivator;
import com.solviren.score.features.custom.activators.group.ActivatorsFeature;
import com.solviren.score.features.custom.detailedblocks.DetailedBlocks;
import com.solviren.score.sobject.sactivator.SOption;

import java.util.LinkedHashMap;
import java.util.Optional;

public class Test {

    public static void main(String[] args) {


        System.out.println("Hello World");


        ExecutableItemsManagerInterface manager = ExecutableItemsAPI.getExecutableItemsManager();

        // The lookup returns an Optional, so a missing item takes the else branch instead of
        // failing.
        Optional<ExecutableItemInterface> eiOpt = manager.getExecutableItem("test");

        if (eiOpt.isPresent()) {
            System.out.println("Executable Item found");
            ExecutableItemInterface ei = eiOpt.get();

            ActivatorsFeature af = ei.getActivators();
            LinkedHashMap<String, SActivator> activatorsMap = af.getActivators();
            // LinkedHashMap iterates in insertion order, so activators print in the order the map
            // holds them.
            for (String key : activatorsMap.keySet()) {
                SActivator activator = activatorsMap.get(key);
                System.out.println("Activator: " + activator.getId());
                SOption option = activator.getOption();
                System.out.println("Option: " + option.getName());
                // The cast throws ClassCastException if the feature returned for this setting is
                // not a DetailedBlocks, and the result of getBlocks is discarded.
                DetailedBlocks feature = (DetailedBlocks) activator.getFeature(FeatureSettingsSCore.detailedBlocks);
                feature.getBlocks();
            }
            
        }
        else {
            System.out.println("Executable Item not found");
        }


    }
}
