// Stand-in server implementation: a minecart with a chest (27 slots).
package standin.entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.minecart.StorageMinecart;
import org.bukkit.inventory.Inventory;
import standin.StandInServer;
import standin.inventory.StandInInventory;

import java.util.UUID;

public class StandInStorageMinecart extends StandInEntity implements StorageMinecart {
    private final StandInInventory inventory;

    public StandInStorageMinecart(StandInServer server, Location location) {
        super(server, EntityType.CHEST_MINECART, UUID.randomUUID(), location);
        this.inventory = new StandInInventory(this, 27, null) {
            @Override
            public String getTitle() {
                String name = StandInStorageMinecart.this.getCustomName();
                return name != null ? name : "Minecart with Chest";
            }
        };
    }

    @Override
    protected double[] size() {
        return new double[]{0.98, 0.7};
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
