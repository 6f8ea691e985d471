// Stand-in for Paper's API: the Ender Dragon, as World.spawn is given it.
package org.bukkit.entity;

public class EnderDragon { }
