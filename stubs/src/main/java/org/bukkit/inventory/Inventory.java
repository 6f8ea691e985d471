// Stand-in for Paper's API: a chest's contents, where equal items merge.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;

public class Inventory {
    private final Map<Material, Integer> items = new LinkedHashMap<>();

    public void addItem(ItemStack... stacks) {
        for (ItemStack s : stacks) items.merge(s.type(), s.amount(), Integer::sum);
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
