// Stand-in for Paper's API: an amount of one item.
package org.bukkit.inventory;

import org.bukkit.Material;

public record ItemStack(Material type, int amount) { }
