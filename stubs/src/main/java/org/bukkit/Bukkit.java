// Bukkit API stand-in: only what the DaySurvival plugin calls.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {
	static Server server;

	public static Player[] getOnlinePlayers() {
		return server.players.values().toArray(new Player[0]);
	}

	public static void broadcastMessage(String message) {
		server.broadcastMessage(message);
	}
}
