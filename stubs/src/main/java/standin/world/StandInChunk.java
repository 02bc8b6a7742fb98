// Stand-in server implementation: a chunk (16 x 16 columns) of a stand-in world.
package standin.world;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.Entity;

public class StandInChunk implements Chunk {
    private final StandInWorld world;
    private final int x;
    private final int z;

    public StandInChunk(StandInWorld world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public Entity[] getEntities() {
        return world.getEntities().stream()
                .filter(e -> e.getLocation().getBlockX() >> 4 == x && e.getLocation().getBlockZ() >> 4 == z)
                .toArray(Entity[]::new);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInChunk c && c.world == world && c.x == x && c.z == z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + z) * 31 + world.getName().hashCode();
    }

    @Override
    public String toString() {
        return "Chunk{" + world.getName() + " " + x + "," + z + "}";
    }
}
