// Stand-in for the game server's API (see README): runs each task once its delay in ticks (20 a second) has passed.
package org.bukkit.scheduler;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<Entry<Long, Runnable>> tasks = new ArrayList<>();
    private long tick;
    private int scheduled;

    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        tasks.add(new SimpleEntry<>(tick + Math.max(delay, 1), task));
        return ++scheduled;
    }

    public void runTicks(long ticks) {
        for (long i = 0; i < ticks; i++) {
            tick++;
            List<Entry<Long, Runnable>> now = new ArrayList<>();
            tasks.removeIf(task -> task.getKey() <= tick && now.add(task));
            now.forEach(task -> task.getValue().run());
        }
    }
}
