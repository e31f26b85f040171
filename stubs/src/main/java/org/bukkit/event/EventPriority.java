// Bukkit API stand-in: only what the DaySurvival plugin calls.
package org.bukkit.event;

/** Handlers run in this order. */
public enum EventPriority {
	NORMAL, MONITOR
}
