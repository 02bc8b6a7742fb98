// Stand-in server implementation: a dropped item entity.
package standin.entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import standin.StandInServer;

import java.util.UUID;

public class StandInItem extends StandInEntity implements Item {
    private ItemStack stack;

    public StandInItem(StandInServer server, Location location, ItemStack stack) {
        super(server, EntityType.ITEM, UUID.randomUUID(), location);
        this.stack = stack.clone();
    }

    @Override
    protected double[] size() {
        return new double[]{0.25, 0.25};
    }

    @Override
    public ItemStack getItemStack() {
        return stack.clone();
    }

    @Override
    public void setItemStack(ItemStack stack) {
        this.stack = stack.clone();
    }

    @Override
    public String describe() {
        return super.describe() + " item=" + StandInServer.describeItem(stack);
    }
}
