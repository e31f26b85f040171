// Bukkit API stand-in: only what the DaySurvival plugin calls.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	String getName();
}
