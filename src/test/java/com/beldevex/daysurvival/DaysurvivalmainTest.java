/*
 * Drives the DaySurvival plugin through the org.bukkit Server and checks its config file, clock,
 * lives, level purchases and random events. Each test calls start first: it writes a config.yml
 * into a fresh temporary folder, routes System.out into a buffer, builds a Server rooted there and
 * loads the plugin named by the plugin.yml on the test class path. Console lines then go through
 * run and time passes through seconds. Results are read from the plugin's fields, from each
 * Player's recorded messages and, through said, from the buffered output.
 */
package com.beldevex.daysurvival;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DaysurvivalmainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	private Daysurvivalmain plugin;

	private File start(String config, String... lines) throws Exception {
		// newFolder gives each start its own root, so a second start in one test gets a new config
		// and a new Server; the plugin's data folder, root/plugins/<name>, meets this file only if
		// plugin.yml names the plugin DaySurvival.
		File file = new File(folder.newFolder(), "plugins/DaySurvival/config.yml");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), config.getBytes());
		// Set before the Server exists so broadcasts, console replies, kicks and refused logins
		// all land in out; restoreConsole puts the real stream back after each test.
		System.setOut(new PrintStream(out, true));
		server = new Server(file.getParentFile().getParentFile().getParentFile());
		plugin = (Daysurvivalmain) server.load(getClass().getClassLoader());
		run(lines);
		return file;
	}

	private void run(String... lines) throws Exception {
		for (String line : lines) {
			server.runLine(line);
		}
	}

	private void seconds(int count) {
		// Twenty ticks make a second, so seconds(2) runs the scheduler 40 times.
		for (int tick = 0; tick < count * 20; tick++) {
			server.getScheduler().tick();
		}
	}

	private void said(String... lines) {
		for (String line : lines) {
			// Searches everything captured so far, in no set order, so earlier output can pass a
			// later check unless out is reset.
			assertTrue(line, out.toString().contains(line));
		}
	}

	private Player player(String name) {
		return server.players.get(name);
	}

	@After
	public void restoreConsole() {
		System.setOut(console);
	}

	@Test
	public void enableWritesEveryDefaultAndKeepsEditedValues() throws Exception {
		// The rewritten config must keep the edited Lives value and still gain the header and
		// every other default key.
		String config = new String(Files.readAllBytes(start("Lives: 5\n").toPath()));
		assertTrue(config.startsWith("# RandomEvent:1 means random events are on\n"));
		for (String key : "Lives: 5,Cost,RandomEvent,Min1,Max1,Min2,Max2,Min3,Max3,Min4,Max4,First-Message,Second-Message,Third-Message,Fourth-Message,First-CMD,Second-CMD,Third-CMD,Fourth-CMD".split(",")) {
			assertTrue(key, config.contains(key));
		}
		assertEquals(5, plugin.life);
	}

	@Test
	public void daysurvivalStartsByPlayerOrConsole() throws Exception {
		start("RandomEvent: 0\n", "join A", "as A daysurvival");
		assertTrue(player("A").messages.contains(ChatColor.GREEN + "daysurvival started by: A"));
		seconds(2);
		assertEquals(2, Daysurvivalmain.gametime);
		run("daysurvival", "daysurvival");
		said("CONSOLE INPUT daysurvival activated");
		assertEquals(Integer.valueOf(3), plugin.lives.get("A"));
	}

	@Test
	public void daysurvivalWhileRunningResetsAndRestartsOneClock() throws Exception {
		start("RandomEvent: 0\n", "join A", "daysurvival");
		seconds(3);
		run("join B", "daysurvival");
		assertEquals(0, Daysurvivalmain.gametime);
		assertTrue(plugin.lives.isEmpty() && plugin.timerhashmap.isEmpty());
		assertTrue(player("A").messages.contains(ChatColor.RED + "Day Survival Cancelled"));
		run("as A daysurvival");
		seconds(5);
		// Five seconds giving 5, not 10, shows that only one clock task counts after the restart.
		assertEquals(5, Daysurvivalmain.gametime);
		assertEquals(Integer.valueOf(3), plugin.lives.get("A"));
		run("gamestart", "daysurvival");
		seconds(1);
		assertEquals(6, Daysurvivalmain.gametime);
	}

	@Test
	public void gamestartPausesAndResumesTheClock() throws Exception {
		start("RandomEvent: 0\n", "join A", "gamestart");
		seconds(2);
		run("gamestart");
		said("CONSOLE Cancelled Day Survival");
		// While paused, three more seconds must leave the count at 2; resuming adds one per
		// second, giving 3.
		seconds(3);
		assertEquals(2, Daysurvivalmain.gametime);
		run("gamestart");
		seconds(1);
		assertEquals(3, Daysurvivalmain.gametime);
		run("daysurvival", "gamestart", "die A");
		said("A has died losing 1 life");
	}

	@Test
	public void resetlivesRestoresConfiguredLives() throws Exception {
		start("Lives: 5\n");
		plugin.life = 1;
		run("resetlives");
		assertEquals(5, plugin.life);
	}

	@Test
	public void buylivesTradesCostLevelsForALife() throws Exception {
		start("RandomEvent: 0\n", "join A", "as A buylives");
		assertTrue(player("A").messages.contains("Game has not started yet!"));
		run("daysurvival", "level A 25", "as A buylives");
		assertTrue(player("A").messages.contains("The transaction will cost you " + ChatColor.RED + "10 levels!"));
		run("as A buylives yes");
		assertEquals(Integer.valueOf(4), plugin.lives.get("A"));
		// With no Cost key the price is 10 levels, so 25 - 10 leaves 15.
		assertEquals(15, player("A").getLevel());
		run("level A 9", "as A buylives yes");
		assertTrue(player("A").messages.contains("You do not have enough exp to buy a life!"));
		assertEquals(Integer.valueOf(4), plugin.lives.get("A"));
	}

	@Test
	public void countdownFiresRandomEventsOnlyWhenOn() throws Exception {
		// Only the first and third ranges fall inside the test, so events are expected at 2 and 4
		// seconds; the second and fourth begin at 900 seconds.
		String ranges = "Min1: 2\nMax1: 3\nMin2: 900\nMax2: 901\nMin3: 4\nMax3: 5\nMin4: 900\nMax4: 901\nFirst-CMD: time set day\n";
		start(ranges, "daysurvival");
		seconds(1);
		assertEquals(1, Daysurvivalmain.gametime);
		seconds(3);
		said("Survived 2 seconds Implementing thunder weather!\nNot run by the stand-in: time set day", "Survived 4 seconds Implementing thunder weather!\nNot run by the stand-in: weather storm");
		// The new Server replaces the first one, and seconds ticks only its scheduler, so the
		// first game's tasks stop running.
		start(ranges + "RandomEvent: 0\n", "daysurvival");
		// Drops the first game's output so the check below sees only the run with RandomEvent 0.
		out.reset();
		seconds(5);
		assertFalse(out.toString().contains("Survived"));
	}

	@Test
	public void deathCostsLivesThenEndsTheGame() throws Exception {
		start("Lives: 1\nRandomEvent: 0\n", "join A", "daysurvival");
		// A plays 4 + 2 = 6 seconds and B, joining late, plays 2; the game-over lines must report
		// both.
		seconds(4);
		run("join B");
		seconds(2);
		// Kept before the kicks, because kickPlayer removes A from server.players and player would
		// then give null.
		Player a = player("A");
		run("die A", "die B", "die A", "die B");
		said("A has died losing 1 life", "B has died losing 1 life", "0 lives remaining! ", "Current time into gameplay: 6 seconds!", "Current time into gameplay: 2 seconds!", "GAME OVER TIME: 6 seconds", "GAME OVER TIME: 2 seconds", "A was kicked: You ran out of lives!");
		assertTrue(a.messages.contains(ChatColor.RED + "Out of Lives for A"));
		assertTrue(server.players.isEmpty());
		assertEquals(Integer.valueOf(-1), plugin.lives.get("A"));
	}

	@Test
	public void loginHandsOutLivesAndRefusesPlayersOutOfLives() throws Exception {
		start("Lives: 1\nRandomEvent: 0\n", "join A");
		plugin.lives.put("A", 0);
		run("quit A", "join A");
		assertEquals(Integer.valueOf(1), plugin.lives.get("A"));
		run("daysurvival");
		seconds(2);
		run("join B", "quit A", "join A");
		assertEquals(Integer.valueOf(2), plugin.timerhashmap.get("B"));
		assertTrue(player("A").messages.contains("You have 1 lives remaining!"));
		run("die A", "quit A", "join A", "die A", "join A");
		said("A could not log in: Players are still in the game!");
		assertNull(player("A"));
	}

	@Test
	public void getPlayersPrintsEachOnlinePlayer() throws Exception {
		start("", "join A", "join B");
		plugin.getPlayers();
		said("Player{name=A}", "Player{name=B}");
	}

	@Test
	public void individualTimerStoresTimeSinceLatestLateJoin() throws Exception {
		start("RandomEvent: 0\n", "daysurvival");
		seconds(3);
		run("join B");
		// With the latest join 3 seconds in and 10 passed, 7 is expected under the plugin's name,
		// matching 10 - 3.
		plugin.individualTimer(10);
		assertEquals(Integer.valueOf(7), plugin.timerhashmap.get(plugin.getName()));
	}
}
