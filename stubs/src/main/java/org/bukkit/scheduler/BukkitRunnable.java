// Bukkit API stand-in: only what the DaySurvival plugin calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
	JavaPlugin plugin;
	long nextTick;
	long period;

	/**
	 * Unlike Bukkit, returns no BukkitTask and lets a runnable that is already scheduled be added
	 * again rather than throwing IllegalStateException.
	 */
	public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
		BukkitScheduler scheduler = plugin.getServer().getScheduler();
		this.plugin = plugin;
		this.period = period;
		nextTick = scheduler.currentTick + delay;
		scheduler.tasks.add(this);
	}
}
