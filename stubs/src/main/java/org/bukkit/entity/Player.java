// Bukkit API stand-in: only what the DaySurvival plugin calls.
package org.bukkit.entity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	/** Everything this player was sent, in order. */
	public final List<String> messages = new CopyOnWriteArrayList<String>();
	private final String name;
	private final Map<String, Player> online;
	private int level;

	public Player(String name, Map<String, Player> online) {
		this.name = name;
		this.online = online;
	}

	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	/**
	 * Only drops the name from the online map; Bukkit also fires kick and quit events.
	 */
	public void kickPlayer(String reason) {
		online.remove(name);
		System.out.println(name + " was kicked: " + reason);
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public String toString() {
		return "Player{name=" + name + "}";
	}
}
