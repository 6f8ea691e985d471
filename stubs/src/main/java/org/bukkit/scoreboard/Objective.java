// Stand-in for Paper's API: an objective, with a score for each entry.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

public class Objective {
    private final Scoreboard board;
    private final Component title;
    private final Map<String, Score> scores = new LinkedHashMap<>();

    Objective(Scoreboard board, Component title) {
        this.board = board;
        this.title = title;
    }

    /**
     * A null slot still makes this the sidebar here; Paper takes the objective off display.
     */
    public void setDisplaySlot(DisplaySlot slot) {
        board.sidebar = this;
    }

    public Score getScore(String entry) {
        return scores.computeIfAbsent(entry, e -> new Score());
    }

    @Override
    public String toString() {
        return ((TextComponent) title).content() + " " + scores;
    }
}
