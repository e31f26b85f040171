// Bukkit API stand-in: only what the DaySurvival plugin calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent {
	public enum Result {
		KICK_OTHER
	}

	private final Player player;
	private String kickMessage;

	public PlayerLoginEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	public void disallow(Result result, String message) {
		kickMessage = message;
	}

	/** The message of a disallowed login, or null while it is allowed. */
	public String getKickMessage() {
		return kickMessage;
	}
}
