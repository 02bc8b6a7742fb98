// Stand-in server implementation: an item display entity.
package standin.entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.inventory.ItemStack;
import standin.StandInServer;

public class StandInItemDisplay extends StandInDisplay implements ItemDisplay {
    private ItemStack item;
    private ItemDisplayTransform transform = ItemDisplayTransform.NONE;

    public StandInItemDisplay(StandInServer server, Location location) {
        super(server, EntityType.ITEM_DISPLAY, location);
    }

    @Override
    public ItemStack getItemStack() {
        return item == null ? new ItemStack(org.bukkit.Material.AIR) : item.clone();
    }

    @Override
    public void setItemStack(ItemStack item) {
        this.item = item == null ? null : item.clone();
    }

    @Override
    public void setItemDisplayTransform(ItemDisplayTransform display) {
        this.transform = display;
    }

    @Override
    public String describe() {
        return super.describe() + (item == null ? "" : " item=" + StandInServer.describeItem(item));
    }
}
