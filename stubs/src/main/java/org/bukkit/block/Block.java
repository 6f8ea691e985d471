// Stand-in for Paper's API: one block of a world. A chest keeps its inventory here.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;

public class Block {
    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;
    private Inventory inventory;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setType(Material type) {
        setType(type, true);
    }

    /**
     * applyPhysics is ignored here, whereas Paper updates neighbouring blocks when it is true.
     */
    public void setType(Material type, boolean applyPhysics) {
        if (type != this.type) inventory = null;
        this.type = type;
        String key = x + " " + y + " " + z;
        if (type == Material.AIR) world.blocks.remove(key);
        else world.blocks.put(key, this);
    }

    public BlockState getState() {
        if (type != Material.CHEST) return new BlockState();
        if (inventory == null) inventory = new Inventory();
        return new Chest(inventory);
    }

    public Material getType() { return type; }
    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
}
