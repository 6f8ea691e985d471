// Stand-in for Paper's API: a chest's state, whose inventory stays with its block.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {
    private final Inventory inventory;

    Chest(Inventory inventory) { this.inventory = inventory; }

    public Inventory getInventory() { return inventory; }
}
