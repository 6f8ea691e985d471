// Stand-in for Paper's API: a snapshot of a block. The stand-in's states write straight to their block.
package org.bukkit.block;

public class BlockState {
    public boolean update() {
        return true;
    }
}
