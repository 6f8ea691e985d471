// Stand-in for Paper's API: what an objective counts; DUMMY scores are set by the plug-in.
package org.bukkit.scoreboard;

public enum Criteria { DUMMY }
