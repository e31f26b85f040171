// Bukkit API stand-in: only what the DaySurvival plugin calls.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
	default String getName() {
		return "CONSOLE";
	}
}
