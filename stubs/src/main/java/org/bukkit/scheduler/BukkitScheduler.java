// Stand-in for Paper's API: runs repeating tasks as the server's ticks pass.
package org.bukkit.scheduler;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>(); // task -> {next tick, period}
    private long now;

    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.put(task, new long[] {now + delay, period});
    }

    /** One tick passes: the tasks that fall due run. */
    public void tick() {
        now++;
        tasks.forEach((task, at) -> {
            if (at[0] <= now) {
                at[0] += at[1];
                task.run();
            }
        });
    }
}
