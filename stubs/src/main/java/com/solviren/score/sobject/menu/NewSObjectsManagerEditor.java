// Stand-in for the maker's core library: opens the object list menus and hands them their clicks.
package com.solviren.score.sobject.menu;

import com.solviren.score.editor.NewGUIManager;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class NewSObjectsManagerEditor extends NewGUIManager<SObjectsEditorAbstract<?>> {

    private static NewSObjectsManagerEditor instance;

    public static NewSObjectsManagerEditor getInstance() {
        if (instance == null) instance = new NewSObjectsManagerEditor();
        return instance;
    }

    /** Shows the list menu to the player, drawn from the objects loaded now. */
    public void startEditing(Player player, SObjectsEditorAbstract<?> editor) {
        editor.prepareFor(player);
        editor.load();
        open(player, editor);
    }

    @Override
    protected void clicked(Player player, SObjectsEditorAbstract<?> editor, int slot, ItemStack item, String name, ClickType click) {
        if (editor.clicked(player, slot, click)) {
            editor.load();
            open(player, editor);
        }
    }
}
