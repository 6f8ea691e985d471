// Stand-in for Paper's API: one entry's score.
package org.bukkit.scoreboard;

public class Score {
    private int score;

    public void setScore(int score) { this.score = score; }

    @Override
    public String toString() {
        return String.valueOf(score);
    }
}
