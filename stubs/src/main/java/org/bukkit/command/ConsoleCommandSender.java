// Stand-in for the Bukkit server API: only what the DaySurvival plugin calls.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
