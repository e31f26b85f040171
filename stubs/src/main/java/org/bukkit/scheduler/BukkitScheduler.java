// Bukkit API stand-in: only what the DaySurvival plugin calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	final List<BukkitRunnable> tasks = new ArrayList<BukkitRunnable>();
	long currentTick;

	public void cancelTasks(JavaPlugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	/** Advances the clock by one tick and runs the tasks that are due. */
	public void tick() {
		currentTick++;
		for (BukkitRunnable task : new ArrayList<BukkitRunnable>(tasks)) {
			if (task.nextTick <= currentTick) {
				task.nextTick += task.period;
				task.run();
			}
		}
	}
}
