// Bukkit API stand-in: only what the DaySurvival plugin calls.
package org.bukkit.event;

public interface Listener {
}
