// Stand-in server implementation: an inventory (a fixed number of slots, a holder and a title for its screen).
package standin.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StandInInventory implements Inventory {
    protected final ItemStack[] items;
    private final InventoryHolder holder;
    private final String title;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public StandInInventory(InventoryHolder holder, int size, String title) {
        // A size that is not a multiple of 9 is accepted here, up to 54, while CraftBukkit's
        // Bukkit.createInventory rejects such a size for a chest inventory.
        if (size <= 0 || size > 54 && !(this instanceof StandInPlayerInventory)) throw new IllegalArgumentException("Invalid inventory size " + size);
        this.items = new ItemStack[size];
        this.holder = holder;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    /** The slots that addItem fills. */
    protected int storageSize() {
        return items.length;
    }

    /** A stack whose amount fell to zero or below is gone (the slot is empty), as on Paper. */
    protected void normalize() {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && (items[i].getAmount() <= 0 || items[i].getType().isAir())) items[i] = null;
        }
    }

    @Override
    public ItemStack getItem(int index) {
        normalize();
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType().isAir() ? null : item;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... toAdd) {
        normalize();
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < toAdd.length; i++) {
            ItemStack item = toAdd[i];
            // A null item is skipped here, where CraftBukkit's addItem throws
            // IllegalArgumentException.
            if (item == null || item.getType().isAir()) continue;
            int remaining = item.getAmount();
            int max = Math.max(1, item.getMaxStackSize());
            for (int s = 0; s < storageSize() && remaining > 0; s++) {
                ItemStack slot = items[s];
                if (slot != null && slot.isSimilar(item) && slot.getAmount() < max) {
                    int moved = Math.min(remaining, max - slot.getAmount());
                    slot.setAmount(slot.getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int s = 0; s < storageSize() && remaining > 0; s++) {
                if (items[s] == null) {
                    ItemStack put = item.clone();
                    int moved = Math.min(remaining, max);
                    put.setAmount(moved);
                    items[s] = put;
                    remaining -= moved;
                }
            }
            if (remaining > 0) {
                ItemStack left = item.clone();
                left.setAmount(remaining);
                leftover.put(i, left);
            }
        }
        return leftover;
    }

    @Override
    public ItemStack[] getContents() {
        normalize();
        return Arrays.copyOf(items, items.length);
    }

    @Override
    public boolean contains(Material material) {
        normalize();
        for (ItemStack item : items) if (item != null && item.getType() == material) return true;
        return false;
    }

    @Override
    public boolean isEmpty() {
        normalize();
        for (ItemStack item : items) if (item != null) return false;
        return true;
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public void clear(int index) {
        items[index] = null;
    }

    @Override
    public List<HumanEntity> getViewers() {
        return new ArrayList<>(viewers);
    }

    public void addViewer(HumanEntity viewer) {
        if (!viewers.contains(viewer)) viewers.add(viewer);
    }

    public void removeViewer(HumanEntity viewer) {
        viewers.remove(viewer);
    }

    @Override
    public Iterator<ItemStack> iterator() {
        // Iterates over a copy of the contents, so later changes to the inventory are not seen and
        // the iterator cannot write slots, unlike Bukkit's inventory iterator, which reads the
        // live slots and has set.
        return Arrays.asList(getContents()).iterator();
    }
}
