// Bukkit API stand-in: only what the DaySurvival plugin calls.
// Also the stand-in server itself: it loads plugins/*.jar by their plugin.yml, ticks 20 times a
// second and reads console lines; no world, no game rules, no network.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	/** Online players by name. */
	public final Map<String, Player> players = new ConcurrentHashMap<String, Player>();
	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<String, JavaPlugin> commandOwners = new HashMap<String, JavaPlugin>();
	private final Map<String, String> usages = new HashMap<String, String>();
	private final ConsoleCommandSender console = message -> System.out.println(message);

	public Server(File folder) {
		this.folder = folder;
		Bukkit.server = this;
	}

	/** Loads the plugin whose plugin.yml the loader holds, registers its commands and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(ClassLoader loader) throws Exception {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(folder, "plugins/" + name));
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
			commandOwners.put(command.getKey(), plugin);
			usages.put(command.getKey(), (String) command.getValue().get("usage"));
		}
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public void broadcastMessage(String message) {
		System.out.println(message);
		for (Player player : players.values()) {
			player.sendMessage(message);
		}
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.replaceFirst("^/", "").split(" ");
		String name = words[0].toLowerCase();
		JavaPlugin plugin = commandOwners.get(name);
		// Unlike a real server, which would run vanilla commands such as time or weather, a
		// command that no plugin owns is only printed here.
		if (plugin == null) {
			System.out.println("Not run by the stand-in: " + commandLine);
			return false;
		}
		try {
			if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))) {
				// The usage is sent as written, or as null when plugin.yml gives none; Bukkit
				// replaces <command> with the label and sends nothing for an empty usage.
				sender.sendMessage(usages.get(name));
			}
		} catch (Exception e) {
			e.printStackTrace();
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
		return true;
	}

	/** Runs one console line: join, quit, die, level, as, or else a console command. */
	public void runLine(String line) throws Exception {
		String[] words = line.trim().split(" ", 3);
		if (words[0].equals("join")) {
			Player player = new Player(words[1], players);
			PlayerLoginEvent event = new PlayerLoginEvent(player);
			pluginManager.callEvent(event);
			if (event.getKickMessage() == null) {
				players.put(words[1], player);
			} else {
				System.out.println(words[1] + " could not log in: " + event.getKickMessage());
			}
		} else if (words[0].equals("quit")) {
			players.remove(words[1]);
		} else if (words[0].equals("die")) {
			pluginManager.callEvent(new PlayerDeathEvent(players.get(words[1])));
		} else if (words[0].equals("level")) {
			players.get(words[1]).setLevel(Integer.parseInt(words[2]));
		} else if (words[0].equals("as")) {
			dispatchCommand(players.get(words[1]), words[2]);
		} else {
			dispatchCommand(console, line.trim());
		}
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
		Server server = new Server(new File("."));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
		}
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			try {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		reader.setDaemon(true);
		reader.start();
		System.out.println("Ready: join NAME, quit NAME, die NAME, level NAME N, as NAME COMMAND, stop, or a console command");
		for (long nextTick = System.currentTimeMillis();; nextTick += 50) {
			for (String line; (line = lines.poll()) != null;) {
				if (line.trim().equals("stop")) {
					for (JavaPlugin plugin : server.plugins) {
						plugin.onDisable();
					}
					System.exit(0);
				}
				try {
					server.runLine(line);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			server.scheduler.tick();
			Thread.sleep(Math.max(0, nextTick + 50 - System.currentTimeMillis()));
		}
	}
}
