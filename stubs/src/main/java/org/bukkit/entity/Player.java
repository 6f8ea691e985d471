// Stand-in for Paper's API: a player, who keeps where they stand and the sidebar they see, and prints what
// they are sent.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.title.Title;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends OfflinePlayer implements CommandSender {
    private Scoreboard scoreboard;

    public Player(UUID id, String name) { super(id, name); }

    public void sendMessage(Component message) {
        System.out.println("[" + name + "] " + ((TextComponent) message).content());
    }

    public void showTitle(Title title) {
        System.out.println("[" + name + "] title: " + ((TextComponent) title.title()).content()
                + " | " + ((TextComponent) title.subtitle()).content());
    }

    public void teleport(Location to) {
        location = to;
        System.out.println(name + " -> " + to);
    }

    /**
     * Paper gives the server's main scoreboard until one is set; this stub returns null instead.
     */
    public Scoreboard getScoreboard() { return scoreboard; }
    public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }
}
