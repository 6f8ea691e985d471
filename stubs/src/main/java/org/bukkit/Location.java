// Stand-in for Paper's API: a position in a world.
package org.bukkit;

public record Location(World world, double x, double y, double z) {
    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
