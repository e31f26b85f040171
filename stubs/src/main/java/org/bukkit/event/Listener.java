// Stand-in for the Bukkit server API: only what the DaySurvival plugin calls.
package org.bukkit.event;

public interface Listener {
}
