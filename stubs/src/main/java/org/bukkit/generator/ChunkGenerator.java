// Stand-in for Paper's API: makes a world's terrain. The stand-in makes none, so its worlds start empty.
package org.bukkit.generator;

public abstract class ChunkGenerator { }
