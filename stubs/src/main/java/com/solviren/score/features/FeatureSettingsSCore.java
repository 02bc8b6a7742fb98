// Stand-in for the maker's core library: every feature setting the code names, with its config key, editor name, icon and description.
package com.solviren.score.features;

import org.bukkit.Material;

public enum FeatureSettingsSCore implements FeatureSettingsInterface {
    FURNITURE("furniture", "Furniture", Material.ITEM_FRAME, "&7&oA furniture definition"),
    FURNITUREPLACED("furniturePlaced", "Placed furniture", Material.ITEM_FRAME, "&7&oA furniture placed in a world"),
    playerSettings("playerSettings", "Player settings", Material.BEACON, "&7&oThe render settings of a player"),
    maxFurnitureRendered("maxFurnitureRendered", "Max furniture rendered", Material.ITEM_FRAME, "&7&oMost furniture shown to the player at once"),
    viewDistanceFurniture("viewDistanceFurniture", "View distance of furniture", Material.COMPASS, "&7&oDistance within which furniture is shown"),
    maxDistanceBoundingBoxCalculation("maxDistanceBoundingBoxCalculation", "Max distance of bounding boxes", Material.COMPASS, "&7&oDistance within which the bounding boxes are sent"),
    interactionRange("interactionRange", "Interaction range", Material.COMPASS, "&7&oDistance from which a player can use the furniture"),
    onlyBreakableWithEI("onlyBreakableWithEI", "Only breakable with", Material.DIAMOND_PICKAXE, "&7&oThe executable items that can break it (empty: any)"),
    dropBlockIfItIsBroken("dropBlockIfItIsBroken", "Drop if broken", Material.CHEST, "&7&oDrop the item when it is broken"),
    dropType("dropType", "Drop type", Material.CHEST, "&7&oWhere the item goes when it is broken"),
    resetInternalDatasWhenBroken("resetInternalDatasWhenBroken", "Reset internal data when broken", Material.BARRIER, "&7&oForget usage, owner and variables when broken"),
    executableItem("executableItem", "Executable item", Material.NETHER_STAR, "&7&oThe executable item the furniture item is built from"),
    displayFeatures("displayFeatures", "Display features", Material.ITEM_FRAME, "&7&oHow the furniture is displayed"),
    itemModel("itemModel", "Item model", Material.PAINTING, "&7&oThe item model (namespace:key) of the furniture"),
    scale("scale", "Scale", Material.COMPASS, "&7&oSize of the display"),
    aligned("aligned", "Aligned", Material.COMPASS, "&7&oAlign the display on the block grid"),
    customPitch("customPitch", "Custom pitch", Material.COMPASS, "&7&oPitch of the display"),
    customY("customY", "Custom Y", Material.COMPASS, "&7&oHeight offset of the display"),
    glow("glow", "Glow", Material.GLOWSTONE_DUST, "&7&oMake the display glow"),
    glowColor("glowColor", "Glow color", Material.GLOWSTONE_DUST, "&7&oColour of the glow (RGB integer)"),
    clickToBreak("clickToBreak", "Clicks to break", Material.DIAMOND_PICKAXE, "&7&oClicks needed to break the furniture"),
    blockLight("blockLight", "Block light", Material.GLOWSTONE_DUST, "&7&oBlock light level of the display (0-15)"),
    skyLight("skyLight", "Sky light", Material.GLOWSTONE_DUST, "&7&oSky light level of the display (0-15)"),
    viewRange("viewRange", "View range", Material.COMPASS, "&7&oView range of the display"),
    boundingBoxZones("boundingBoxZones", "Bounding box zones", Material.ITEM_FRAME, "&7&oThe zones of the furniture's bounding box"),
    boundingBoxZone("boundingBoxZone", "Bounding box zone", Material.ITEM_FRAME, "&7&oOne zone of the bounding box"),
    from("from", "From", Material.COMPASS, "&7&oFirst corner (x, y, z)"),
    to("to", "To", Material.COMPASS, "&7&oSecond corner (x, y, z)"),
    name("name", "Name", Material.NAME_TAG, "&7&oThe name"),
    option("option", "Option", Material.COMPARATOR, "&7&oThe event that runs the activator"),
    usageModification("usageModification", "Usage modification", Material.ANVIL, "&7&oChange of usage each time it runs"),
    cancelEvent("cancelEvent", "Cancel event", Material.BARRIER, "&7&oCancel the event that runs the activator"),
    silenceOutput("silenceOutput", "Silence output", Material.BARRIER, "&7&oHide the output of the commands"),
    detailedDamageCauses("detailedDamageCauses", "Detailed damage causes", Material.REDSTONE, "&7&oThe damage causes that run it (empty: any)"),
    detailedCommands("detailedCommands", "Detailed commands", Material.COMMAND_BLOCK, "&7&oThe commands that run it (empty: any)"),
    detailedBlocks("detailedBlocks", "Detailed blocks", Material.STONE, "&7&oThe blocks that run it (empty: any)"),
    displayCommands("displayCommands", "Display commands", Material.COMMAND_BLOCK, "&7&oCommands run on the display"),
    ownerCommands("ownerCommands", "Owner commands", Material.COMMAND_BLOCK, "&7&oCommands run for the owner"),
    playerCommands("playerCommands", "Player commands", Material.COMMAND_BLOCK, "&7&oCommands run for the player"),
    playerConditions("playerConditions", "Player conditions", Material.ANVIL, "&7&oConditions on the player"),
    ownerConditions("ownerConditions", "Owner conditions", Material.ANVIL, "&7&oConditions on the owner"),
    displayConditions_conditions("displayConditions", "Display conditions", Material.ANVIL, "&7&oConditions on the display"),
    worldConditions("worldConditions", "World conditions", Material.ANVIL, "&7&oConditions on the world"),
    customConditions("customConditions", "Custom conditions", Material.ANVIL, "&7&oCustom conditions"),
    placeholderConditions("placeholderConditions", "Placeholder conditions", Material.ANVIL, "&7&oConditions comparing placeholders"),
    playerCooldownFeatures("playerCooldownFeatures", "Player cooldown", Material.CLOCK, "&7&oCooldown per player"),
    globalCooldownFeatures("globalCooldownFeatures", "Global cooldown", Material.CLOCK, "&7&oCooldown for everyone"),
    activators("activators", "Activators", Material.COMPARATOR, "&7&oThe activators"),
    activator("activator", "Activator", Material.COMPARATOR, "&7&oAn activator"),
    variables("variables", "Variables", Material.BOOK, "&7&oThe variables"),
    variableName("variableName", "Variable name", Material.NAME_TAG, "&7&oThe name of the variable"),
    type("type", "Type", Material.COMPARATOR, "&7&oThe type"),
    defaultValue("defaultValue", "Default value", Material.PAPER, "&7&oThe default value"),
    material("material", "Material", Material.PAINTING, "&7&oThe material of the furniture item"),
    customModelData("customModelData", "Custom model data", Material.PAINTING, "&7&oThe custom model data of the furniture item"),
    title("title", "Title", Material.NAME_TAG, "&7&oThe hologram above the furniture"),
    activeTitle("activeTitle", "Active title", Material.NAME_TAG, "&7&oShow the title"),
    lines("lines", "Lines", Material.BOOK, "&7&oThe lines of the title"),
    titleOffsetY("titleOffsetY", "Title offset Y", Material.COMPASS, "&7&oHeight of the title above the furniture"),
    sitFeatures("sitFeatures", "Sit features", Material.SADDLE, "&7&oSitting on the furniture"),
    playerCanSit("playerCanSit", "Player can sit", Material.SADDLE, "&7&oA player can sit on the furniture"),
    storageFeatures("storageFeatures", "Storage features", Material.CHEST, "&7&oThe furniture's storage"),
    enable("enable", "Enable", Material.LEVER, "&7&oEnable it"),
    storageTitle("title", "Storage title", Material.NAME_TAG, "&7&oThe title of the storage menu"),
    cooldown("cooldown", "Cooldown", Material.CLOCK, "&7&oThe cooldown"),
    isCooldownInTicks("isCooldownInTicks", "Cooldown in ticks", Material.CLOCK, "&7&oThe cooldown counts ticks, not seconds"),
    cooldownMsg("cooldownMsg", "Cooldown message", Material.PAPER, "&7&oMessage sent while in cooldown"),
    displayCooldownMessage("displayCooldownMessage", "Display cooldown message", Material.PAPER, "&7&oSend the cooldown message"),
    variablesModification("variablesModification", "Variables modification", Material.BOOK, "&7&oThe variable updates"),
    modification("modification", "Modification", Material.ANVIL, "&7&oThe modification"),
    requiredGroups("requiredGroups", "Required groups", Material.CHEST, "&7&oWhat is required"),
    requiredLevel("requiredLevel", "Required level", Material.EXPERIENCE_BOTTLE, "&7&oThe level required"),
    requiredItems("requiredItems", "Required items", Material.CHEST, "&7&oThe items required"),
    loopFeatures("loopFeatures", "Loop features", Material.CLOCK, "&7&oHow the activator loops"),
    delay("delay", "Delay", Material.CLOCK, "&7&oThe delay"),
    delayInTick("delayInTick", "Delay in ticks", Material.CLOCK, "&7&oThe delay counts ticks, not seconds"),
    blocks("blocks", "Blocks", Material.STONE, "&7&oThe blocks"),
    placeholdersConditions("placeholdersConditions", "Placeholders conditions", Material.ANVIL, "&7&oConditions comparing placeholders"),
    placeholderCondition("placeholderCondition", "Placeholder condition", Material.ANVIL, "&7&oOne comparison of placeholders"),
    variable("variable", "Variable", Material.BOOK, "&7&oOne variable");

    private final String key;
    private final String editorName;
    private final Material editorMaterial;
    private final String[] editorDescription;

    FeatureSettingsSCore(String key, String editorName, Material editorMaterial, String... editorDescription) {
        this.key = key;
        this.editorName = editorName;
        this.editorMaterial = editorMaterial;
        this.editorDescription = editorDescription;
    }

    @Override
    public String getName() {
        return key;
    }

    @Override
    public String getEditorName() {
        return editorName;
    }

    @Override
    public String[] getEditorDescription() {
        return editorDescription.clone();
    }

    @Override
    public Material getEditorMaterial() {
        return editorMaterial;
    }
}
