// Stand-in for the maker's core library: the menu that lists a manager's objects (icon and description), in pages, with its mode and option buttons.
package com.solviren.score.sobject.menu;

import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.menu.GUI;
import com.solviren.score.sobject.SObject;
import com.solviren.score.sobject.SObjectBuildable;
import com.solviren.score.sobject.SObjectManager;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.strings.StringConverter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Slots 0 to 44 show the folders (when shown) then the objects that pass every predicate, in the
 * comparator's order (by id without one). The last row holds the buttons. A click on an object
 * opens its editor, or, in give mode, gives it, or, in delete mode, deletes it.
 */
public abstract class SObjectsEditorAbstract<T extends SObject> extends GUI {

    private static final int PER_PAGE = 45;
    private static final int PREVIOUS_PAGE_SLOT = 45;
    private static final int NEW_SLOT = 46;
    private static final int DELETE_SLOT = 47;
    private static final int GIVE_SLOT = 48;
    private static final int PATH_SLOT = 49;
    private static final int DEFAULT_OBJECTS_SLOT = 50;
    private static final int NEXT_PAGE_SLOT = 53;

    private enum Mode { EDIT, GIVE, DELETE }

    private final SPlugin sPlugin;
    private final FeatureSettingsInterface settings;
    private final SObjectManager<T> manager;

    private List<Predicate<T>> predicates = new ArrayList<>();
    private Comparator<T> comparator;
    private boolean newButton = true;
    private boolean deleteButton = true;
    private boolean pathButton = true;
    private boolean giveButton = true;
    private boolean defaultObjectsButton = true;

    private Mode mode = Mode.EDIT;
    private boolean showDefaultObjects;
    private int page;
    private final Map<Integer, T> objectSlots = new HashMap<>();
    private final Map<Integer, String> folderSlots = new HashMap<>();

    public SObjectsEditorAbstract(SPlugin sPlugin, FeatureSettingsInterface settings, SObjectManager<T> manager) {
        super(54, "&l" + settings.getEditorName() + " list");
        this.sPlugin = sPlugin;
        this.settings = settings;
        this.manager = manager;
    }

    /** Called once the menu is built, before its first drawing: where a menu sets its buttons. */
    public void initSettings() {
    }

    /** The objects of the current place (folder) before filters: the loaded or the default ones. */
    protected List<T> getObjectsOfCurrentPlace(List<T> objects) {
        return objects;
    }

    /** The plugin's default objects (none by default). */
    protected List<T> getDefaultObjects() {
        return new ArrayList<>();
    }

    /** The sub-folders shown before the objects (none by default). */
    protected List<String> getFoldersShown() {
        return new ArrayList<>();
    }

    /** The menu is about to be shown to {@code player} (a menu with folders reopens the player's last one). */
    public void prepareFor(Player player) {
    }

    protected void openFolder(Player player, String folder) {
    }

    /** A click on the path button (a menu with folders goes one folder up). */
    protected void pathClicked(Player player) {
    }

    protected String getPathDescription() {
        return "";
    }

    /** Creates a new object, or tells the player why not; returns the object made. */
    protected abstract Optional<T> createNewObject(Player player);

    /** Deletes the object; false when it cannot be deleted. */
    protected abstract boolean deleteObject(T object);

    /** The objects shown, filtered and sorted (every page). */
    private List<T> getShownObjects() {
        List<T> source = showDefaultObjects ? getDefaultObjects() : manager.getObjects();
        List<T> shown = new ArrayList<>();
        for (T object : getObjectsOfCurrentPlace(new ArrayList<>(source))) {
            boolean pass = true;
            for (Predicate<T> predicate : predicates) {
                if (!predicate.test(object)) {
                    pass = false;
                    break;
                }
            }
            if (pass) shown.add(object);
        }
        shown.sort(comparator != null ? comparator : Comparator.comparing(SObject::getId));
        return shown;
    }

    /** Draws the current page. */
    public void load() {
        clearAndSetBackground();
        objectSlots.clear();
        folderSlots.clear();
        List<String> folders = getFoldersShown();
        List<T> objects = getShownObjects();
        int total = folders.size() + objects.size();
        int pages = Math.max(1, (total + PER_PAGE - 1) / PER_PAGE);
        if (page >= pages) page = pages - 1;
        int first = page * PER_PAGE;
        for (int slot = 0; slot < PER_PAGE && first + slot < total; slot++) {
            int index = first + slot;
            if (index < folders.size()) {
                String folder = folders.get(index);
                createItem(org.bukkit.Material.CHEST, 1, slot, "&6&l" + folder + "/", false, true, "&7Folder", "&a&l\u27A4 &aClick to open it");
                folderSlots.put(slot, folder);
            } else {
                T object = objects.get(index - folders.size());
                getInv().setItem(slot, buildIcon(object));
                objectSlots.put(slot, object);
            }
        }

        if (page > 0) createItem(LIME, 1, PREVIOUS_PAGE_SLOT, PREVIOUS_PAGE, false, false, "&7Page " + page + "/" + pages);
        if (page < pages - 1) createItem(LIME, 1, NEXT_PAGE_SLOT, NEXT_PAGE, false, false, "&7Page " + (page + 2) + "/" + pages);
        if (newButton) createItem(GREEN, 1, NEW_SLOT, "&a&l\u271A New " + sPlugin.getObjectName(), false, false, "&7Click to create a new " + sPlugin.getObjectName());
        if (deleteButton) createItem(RED, 1, DELETE_SLOT, "&c&lDelete mode: " + onOff(mode == Mode.DELETE), mode == Mode.DELETE, false, "&7Click to switch", "&7In this mode a click on an object deletes it");
        if (giveButton) createItem(BLUE, 1, GIVE_SLOT, "&b&lGive mode: " + onOff(mode == Mode.GIVE), mode == Mode.GIVE, false, "&7Click to switch", "&7In this mode a click on an object gives it to you");
        if (pathButton) createItem(ORANGE, 1, PATH_SLOT, "&6&lFolder: &e" + getPathDescription(), false, false, "&7Click to go to the folder above");
        if (defaultObjectsButton) createItem(PURPLE, 1, DEFAULT_OBJECTS_SLOT, "&d&lDefault objects: " + onOff(showDefaultObjects), showDefaultObjects, false, "&7Click to show the " + (showDefaultObjects ? "loaded" : "default") + " objects");
    }

    private static String onOff(boolean on) {
        return on ? "&aON" : "&cOFF";
    }

    /** The object's icon with its description, and what a click does in the current mode. */
    protected ItemStack buildIcon(T object) {
        ItemStack icon;
        try {
            icon = object.getIconItem();
        } catch (RuntimeException e) {
            icon = null;
        }
        icon = icon == null ? new ItemStack(settings.getEditorMaterial()) : icon.clone();
        icon.setAmount(1);
        ItemMeta meta = icon.getItemMeta();
        if (meta != null) {
            if (!meta.hasDisplayName()) meta.setDisplayName(StringConverter.coloredString("&e&l" + object.getId()));
            List<String> lore = new ArrayList<>();
            List<String> description;
            try {
                description = object.getDescription();
            } catch (RuntimeException e) {
                description = new ArrayList<>();
                description.add("&7ID: &f" + object.getId());
            }
            for (String line : description) lore.add(StringConverter.coloredString(line));
            lore.add("");
            switch (mode) {
                case GIVE:
                    lore.add(StringConverter.coloredString("&b&l\u27A4 &bClick to receive it"));
                    break;
                case DELETE:
                    lore.add(StringConverter.coloredString("&c&l\u27A4 &cClick to delete it"));
                    break;
                default:
                    lore.add(StringConverter.coloredString("&a&l\u27A4 &aClick to edit it"));
            }
            meta.setLore(lore);
            icon.setItemMeta(meta);
        }
        return icon;
    }

    /**
     * A click in the menu. Returns true when the menu must be drawn and shown again, false when
     * the click opened something else (or closed it).
     */
    public boolean clicked(Player player, int slot, ClickType click) {
        if (folderSlots.containsKey(slot)) {
            openFolder(player, folderSlots.get(slot));
            page = 0;
            return true;
        }
        T object = objectSlots.get(slot);
        if (object != null) return objectClicked(player, object);
        switch (slot) {
            case PREVIOUS_PAGE_SLOT:
                if (page > 0) page--;
                return true;
            case NEXT_PAGE_SLOT:
                page++;
                return true;
            case NEW_SLOT:
                if (!newButton) return false;
                Optional<T> created = createNewObject(player);
                if (created.isPresent()) {
                    created.get().openEditor(player);
                    return false;
                }
                return true;
            case DELETE_SLOT:
                if (deleteButton) mode = mode == Mode.DELETE ? Mode.EDIT : Mode.DELETE;
                return true;
            case GIVE_SLOT:
                if (giveButton) mode = mode == Mode.GIVE ? Mode.EDIT : Mode.GIVE;
                return true;
            case PATH_SLOT:
                if (pathButton) {
                    pathClicked(player);
                    page = 0;
                }
                return true;
            case DEFAULT_OBJECTS_SLOT:
                if (defaultObjectsButton) {
                    showDefaultObjects = !showDefaultObjects;
                    page = 0;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean objectClicked(Player player, T object) {
        switch (mode) {
            case GIVE:
                if (object instanceof SObjectBuildable) {
                    ItemStack item = ((SObjectBuildable) object).buildItem(1, Optional.of(player));
                    for (ItemStack left : player.getInventory().addItem(item).values()) {
                        player.getWorld().dropItem(player.getLocation(), left);
                    }
                    player.sendMessage(StringConverter.coloredString(sPlugin.getNameDesign() + " &7You received &e" + object.getId()));
                } else {
                    player.sendMessage(StringConverter.coloredString(sPlugin.getNameDesign() + " &cThis " + sPlugin.getObjectName() + " cannot be given"));
                }
                return true;
            case DELETE:
                if (deleteObject(object))
                    player.sendMessage(StringConverter.coloredString(sPlugin.getNameDesign() + " &7" + object.getId() + " &7deleted"));
                else
                    player.sendMessage(StringConverter.coloredString(sPlugin.getNameDesign() + " &c" + object.getId() + " &ccannot be deleted"));
                return true;
            default:
                object.openEditor(player);
                return false;
        }
    }

    protected SPlugin getSPlugin() {
        return sPlugin;
    }

    public void setPredicates(List<Predicate<T>> predicates) {
        this.predicates = predicates == null ? new ArrayList<>() : predicates;
    }

    public void setComparator(Comparator<T> comparator) {
        this.comparator = comparator;
    }

    public void setNewButton(boolean newButton) {
        this.newButton = newButton;
    }

    public void setDeleteButton(boolean deleteButton) {
        this.deleteButton = deleteButton;
    }

    public void setPathButton(boolean pathButton) {
        this.pathButton = pathButton;
    }

    public void setGiveButton(boolean giveButton) {
        this.giveButton = giveButton;
    }

    public void setDefaultObjectsButton(boolean defaultObjectsButton) {
        this.defaultObjectsButton = defaultObjectsButton;
    }
}
