// Stand-in for Paper's API: a scoreboard, shown as its sidebar's title and scores.
package org.bukkit.scoreboard;

import net.kyori.adventure.text.Component;

public class Scoreboard {
    Objective sidebar;

    public Objective registerNewObjective(String name, Criteria criteria, Component title) {
        return new Objective(this, title);
    }

    @Override
    public String toString() {
        return String.valueOf(sidebar);
    }
}
