// Stand-in for Paper's API: a player the server knows, online or not. The stand-in server sets the fields.
package org.bukkit;

import java.util.UUID;

public class OfflinePlayer {
    protected final UUID id;
    protected final String name;
    protected Location location;
    protected boolean online, played, op;

    protected OfflinePlayer(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getUniqueId() { return id; }
    public String getName() { return name; }
    public boolean hasPlayedBefore() { return played; }
    public boolean isOp() { return op; }
}
