// Stand-in for Paper's API: makes a world, or loads it from its folder in the server's folder.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator {
    private final String name;

    public WorldCreator(String name) { this.name = name; }

    // The stand-in makes no terrain, so every world it makes starts with no blocks at all.
    public WorldCreator generator(ChunkGenerator generator) { return this; }
    public WorldCreator generateStructures(boolean generate) { return this; }

    public World createWorld() {
        return Bukkit.server.world(name);
    }
}
