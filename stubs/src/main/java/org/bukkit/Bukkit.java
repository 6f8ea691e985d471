// Stand-in for Paper's API: static access to the stand-in server that is running.
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    static Server server;

    public static PluginManager getPluginManager() { return server.pluginManager; }
    public static BukkitScheduler getScheduler() { return server.scheduler; }
    public static ScoreboardManager getScoreboardManager() { return server.scoreboardManager; }
    public static World getWorld(String name) { return server.worlds.get(name); }
    public static File getWorldContainer() { return server.folder; }

    public static Collection<Player> getOnlinePlayers() {
        // This stub copies the online players into a new list at each call, so later joins and
        // quits don't show in it, unlike Paper, which returns a live view.
        return server.players.values().stream().filter(p -> p.online).toList();
    }

    public static Player getPlayerExact(String name) {
        return getOnlinePlayers().stream().filter(p -> p.name.equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public static Player getPlayer(UUID id) {
        Player p = server.players.get(id);
        return p != null && p.online ? p : null;
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        OfflinePlayer p = server.players.get(id);
        return p != null ? p : new OfflinePlayer(id, null);
    }
}
