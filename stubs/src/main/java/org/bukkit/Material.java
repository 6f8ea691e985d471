// Stand-in for Paper's API: a few materials of each kind, with the flags each has in the game.
package org.bukkit;

/**
 * Only seventeen materials exist here, unlike Paper's full list, so valueOf throws for any other
 * name.
 */
public enum Material {
    AIR(true, false, true), STONE(true, true, true), DIRT(true, true, true), COBBLESTONE(true, true, true),
    OAK_LOG(true, true, true), SAND(true, true, true), GRASS_BLOCK(true, true, true), GLASS(true, true, true),
    BARRIER(true, true, true), CHEST(true, true, true), END_PORTAL_FRAME(true, true, true),
    WATER(true, false, false), TORCH(true, false, true),
    DIAMOND(false, false, true), IRON_INGOT(false, false, true), APPLE(false, false, true),
    LEGACY_STONE(true, true, true);

    private final boolean block, solid, item;

    Material(boolean block, boolean solid, boolean item) {
        this.block = block;
        this.solid = solid;
        this.item = item;
    }

    public boolean isBlock() { return block; }
    public boolean isSolid() { return solid; }
    public boolean isItem() { return item; }
    public boolean isAir() { return this == AIR; }
    public boolean isLegacy() { return name().startsWith("LEGACY_"); }
}
