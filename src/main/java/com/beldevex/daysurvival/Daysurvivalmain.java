/*
 * Runs a lives-based survival game mode on a Bukkit server, with its settings loaded from the
 * plugin config when the plugin is enabled. Commands start, pause, resume or reset the game and
 * sell extra lives for experience levels. A repeating task advances the shared clock once per
 * second while the game runs, and dispatches configured console commands at randomly rolled times.
 * Deaths during a running game take a life from the per-name count in lives. A player with no
 * lives left is kicked and refused at login until the game is reset.
 */
package com.beldevex.daysurvival;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Daysurvivalmain extends JavaPlugin implements Listener{
	
	/**
	 * Remaining lives per player name; -1 marks a player who died with no lives left, and onLogin
	 * refuses that name while the game runs.
	 */
	HashMap<String, Integer> lives = new HashMap<String, Integer> ();
	/**
	 * Value of gametime when a player first joined after the start. A name with no entry joined
	 * before the start and is timed from zero.
	 */
	HashMap<String, Integer> timerhashmap = new HashMap<String, Integer>();
	
	/**
	 * Seconds counted by the countdown task while the game runs, plus one extra for each random
	 * event it fires; only /daysurvival's reset sets it back to 0.
	 */
	public static int gametime;
	public int ns_variable;
	/**
	 * Starting lives given to each new entry in lives, read from the "Lives" key.
	 */
	public int life;
	public int cost;
	public int levelreduce1;
	public double levelreduce2;
	/**
	 * Set to gametime whenever a new name logs in after the start; individualTimer measures from
	 * it.
	 */
	public int latestarttime;
	public static int kick_variable;
	public int min1;
	public int max1;
	public int min2;
	public int max2;
	public int min3;
	public int max3;
	public int min4;
	public int max4;
	public String eventonemessage;
    public String eventtwomessage;
    public String eventthreemessage;
    public String eventfourmessage;
	public String firstcmd;
	public String secondcmd;
	public String thirdcmd;
	public String fourthcmd;
	
	/**
	 * The countdown task and onDeath do nothing unless this is true, so setting it false pauses
	 * the clock and death counting.
	 */
	boolean gamestart = false;
	@Override
	public void onEnable(){
		gamestart = false;
		gametime = 0;
		ns_variable = 0;
		kick_variable = 0;
		life = 3;
		getLogger().info("DAYSURVIVAL PLUGIN ENABLED");
		getServer().getPluginManager().registerEvents(this, this);
		
		FileConfiguration config = this.getConfig();
		
		//Config defaults
		config.addDefault("Lives", 3);
		config.addDefault("Cost", 10);
		config.addDefault("RandomEvent", 1);
		config.addDefault("Min1", 1);
		config.addDefault("Max1", 200);
		config.addDefault("Min2", 200);
		config.addDefault("Max2", 400);
		config.addDefault("Min3", 400);
		config.addDefault("Max3", 1000);
		config.addDefault("Min4", 1000);
		config.addDefault("Max4", 3000);
		config.addDefault("First-Message", "Implementing thunder weather!");
		config.addDefault("Second-Message", "Implementing hard difficulty!");
		config.addDefault("Third-Message", "Implementing thunder weather!");
		config.addDefault("Fourth-Message", "Implementing thunder weather!");
		config.addDefault("First-CMD", "weather storm");
		config.addDefault("Second-CMD", "weather storm");
		config.addDefault("Third-CMD", "weather storm");
		config.addDefault("Fourth-CMD", "weather storm");
		config.options().header("RandomEvent:1 means random events are on\n" +
								"RandomEvent:0 means random events are off\n" + 
								"Min & Max determine the time a event can happen\n" + 
								"Its anytime between the two for each event\n" +
								"As of 1.22 timers are now individual per player!\n");
		
		// Missing keys take the defaults above, and saveConfig below writes them out, so the file
		// on disk always holds every key.
		config.options().copyDefaults(true);
		life = config.getInt("Lives");
		cost = config.getInt("Cost");
		min1 = config.getInt("Min1");
		max1 = config.getInt("Max1");
		min2 = config.getInt("Min2");
		max2 = config.getInt("Max2");
		min3 = config.getInt("Min3");
		max3 = config.getInt("Max3");
		min4 = config.getInt("Min4");
		max4 = config.getInt("Max4");
		firstcmd = config.getString("First-CMD");
		secondcmd = config.getString("Second-CMD");
		thirdcmd = config.getString("Third-CMD");
		fourthcmd = config.getString("Fourth-CMD");
		eventonemessage = config.getString("First-Message");
		eventtwomessage = config.getString("Second-Message");
		eventthreemessage = config.getString("Third-Message");
		eventfourmessage = config.getString("Fourth-Message");
		
		saveConfig();
	}
	
	@Override
	public void onDisable(){
		gamestart = false;
	}
	public void startCountdown(){
		// Cancels all of this plugin's scheduled tasks first, so only one countdown ever advances
		// gametime.
		getServer().getScheduler().cancelTasks(this);
		new BukkitRunnable(){
			int time = -1;
			FileConfiguration config = getConfig();
			// Each countdown rolls a time inside every event's range once; an event fires when it matches the elapsed seconds
			int eventonetime = (int)(min1 + (Math.random() * (max1 - min1)));
			int eventtwotime = (int)(min2 + (Math.random() * (max2 - min2)));
			int eventthreetime = (int)(min3 + (Math.random() * (max3 - min3)));
			int eventfourtime = (int)(min4 + (Math.random() * (max4 - min4)));
			@Override
			public void run() {
				// While paused the task keeps running but leaves both counters unchanged.
				if(gamestart == true){
					time += 1;
					gametime += 1;
					if(config.getInt("RandomEvent") == 1){
						// Adding to gametime both ends the loop and skips a second; e.g. with
						// eventonetime 100 and eventtwotime 101, the tick that reaches 100 fires
						// event one, moves to 101 and so fires event two in the same tick.
						while(gametime == eventonetime){
							getServer().broadcastMessage("Survived " + eventonetime + " seconds " + eventonemessage);
							getServer().dispatchCommand(getServer().getConsoleSender(), firstcmd);
							gametime += 1;
						}
						while(gametime == eventtwotime){
							getServer().broadcastMessage("Survived " + eventtwotime + " seconds " + eventtwomessage);
							getServer().dispatchCommand(getServer().getConsoleSender(), secondcmd);
							gametime += 1;
						}
						while(gametime == eventthreetime){
							getServer().broadcastMessage("Survived " + eventthreetime + " seconds " + eventthreemessage);
							getServer().dispatchCommand(getServer().getConsoleSender(), thirdcmd);
							gametime += 1;
						}
						while(gametime == eventfourtime){
							getServer().broadcastMessage("Survived " + eventfourtime + " seconds " + eventfourmessage);
							getServer().dispatchCommand(getServer().getConsoleSender(), fourthcmd);
							gametime += 1;
						}				
					}				
				}					
			}		
		}.runTaskTimer(this, 20, 20);
	}
	@EventHandler(priority = EventPriority.MONITOR)
	public void onDeath(final PlayerDeathEvent event){
		
		final Player player = event.getEntity();
		if((gamestart == true) && (event.getEntity() instanceof Player)){
			// Above zero a life is taken; at zero or below the player is marked -1 and kicked.
			// E.g. with 1 life, one death leaves 0 and the player stays, and the next death kicks
			// them.
			if(lives.get(player.getName()) > 0){
			Integer startlate = timerhashmap.get(player.getName());
			System.out.println(startlate + "this is the start late timer!");
			// A name without a late-join entry was present at the start and is timed from zero.
			// Otherwise the time shown is since joining; e.g. joined at gametime 50 and died at
			// 180 gives 130 seconds.
			if(startlate == null){	
					System.out.println(lives.get(player.getName()));
					int lifecounter = lives.get(player.getName()) - 1;
					lives.put(player.getName(), lifecounter);
					System.out.println(lives);
					System.out.println(lives.get(player.getName()));
					getServer().broadcastMessage(player.getName() + " has died losing 1 life");
					getServer().broadcastMessage(lifecounter + " lives remaining! ");
					getServer().broadcastMessage("Current time into gameplay: " + gametime + " seconds!");
				}else{
					System.out.println(lives.get(player.getName()));			
					int lifecounter = lives.get(player.getName()) - 1;
					lives.put(player.getName(), lifecounter);
					System.out.println(lives);
					System.out.println(lives.get(player.getName()));
										
					int lategametime = gametime - timerhashmap.get(player.getName());
					System.out.println(gametime);
					System.out.println(timerhashmap.get(player.getName()));
					getServer().broadcastMessage(player.getName() + " has died losing 1 life");
					getServer().broadcastMessage(lifecounter + " lives remaining! ");
					getServer().broadcastMessage("Current time into gameplay: " + lategametime + " seconds!");
				}
			}else{
				// The -1 makes onLogin turn this name away while the game is running.
				lives.put(player.getName(), -1);
				Integer startlate = timerhashmap.get(player.getName());
				if(startlate == null){
					getServer().broadcastMessage("GAME OVER TIME: " + gametime + " seconds");			
					player.sendMessage(ChatColor.RED + "Out of Lives for " + player.getName());
					if(player != null){
						player.kickPlayer("You ran out of lives!");
					}
				}else{
					int lategametime = gametime - timerhashmap.get(player.getName());
					getServer().broadcastMessage("GAME OVER TIME: " + lategametime + " seconds");			
					player.sendMessage(ChatColor.RED + "Out of Lives for " + player.getName());
					if(player != null){
						player.kickPlayer("You ran out of lives!");
					}
				}
			}								
		}
	}
	public void getPlayers(){
		for(Player p : Bukkit.getOnlinePlayers()){
			System.out.println(p);
		}
	}
	/**
	 * Stores currentTime minus latestarttime in timerhashmap under the plugin's own getName(), not
	 * under a player name.
	 */
	public void individualTimer(int currentTime){
		int latetime = currentTime - latestarttime;
		timerhashmap.put(this.getName(), latetime);
	}
	
	
	@EventHandler
	public void onLogin(PlayerLoginEvent event){
		Player player = event.getPlayer();
		// Before the start, every login resets that name to the starting lives.
		if(gamestart == false){
			lives.put(player.getName(), life);
		}
		else if(gamestart == true){
			Integer lifecount = lives.get(player.getName());
			// Only a name never seen since the start is treated as new; a returning name keeps its
			// count and its recorded join time.
			if(lifecount == null){
				System.out.println(player.getName() + "is a new player in a started gametype");
				System.out.println(player.getName() + "setting lives to config for entry!");
				lives.put(player.getName(), life);
				latestarttime = gametime;
				timerhashmap.put(player.getName(), gametime);
			}
			
			if(lives.get(player.getName()) < 0){
				System.out.println("Players are still in the game!");
				event.disallow(PlayerLoginEvent.Result.KICK_OTHER, "Players are still in the game!");
			}
			else if(lives.get(player.getName()) >= 0){
				System.out.println(player.getName() + " has logged in, getting lifecount!");
				player.sendMessage("You have " + lives.get(player.getName()) + " lives remaining!");
			}
			else{
				System.out.println(player.getName() + " has logged, does not have lifecount.. creating");
				lives.put(player.getName(),life);
			}															
		}								
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		FileConfiguration config = this.getConfig();
		if(cmd.getName().equalsIgnoreCase("daysurvival")){
			// A start gives every online player the starting lives and launches the countdown;
			// senders that are neither a player nor the console start nothing.
			if(gamestart == false){
				if(sender instanceof Player){
					 Player player = (Player) sender;
					 player.sendMessage(ChatColor.GREEN + "daysurvival started by: " + player.getName());
					 gamestart = true;
					 for(Player k:Bukkit.getOnlinePlayers()) {
						 lives.put(k.getName(), life);
					 }
					 startCountdown();
					 // java.util.Timer counts 400 milliseconds on its own thread, not server
					 // ticks, and cancels itself after the one announcement.
					 final Timer t = new Timer();
					 t.schedule(new TimerTask() {
						 @Override
						 public void run() {
							 Bukkit.broadcastMessage(life + " lives " + " remaining! ");				
							 t.cancel();
						 }
					 },400L);				 
				 }else if(sender instanceof ConsoleCommandSender){					
					 sender.sendMessage("CONSOLE INPUT daysurvival activated");
					 gamestart = true;
					 for(Player k:Bukkit.getOnlinePlayers()) {
						 lives.put(k.getName(), life);
					 }
					 startCountdown();					
				}
			}
			else if(gamestart == true){
				// The reset clears the clock and both maps but leaves the countdown task
				// scheduled; it idles until a later start replaces it.
				System.out.println("resetting the game settings!");
				gametime = 0;
				lives.clear();
				timerhashmap.clear();
				gamestart = false;
				getServer().broadcastMessage(ChatColor.RED + "Day Survival Cancelled");
				getServer().broadcastMessage(ChatColor.GREEN + "Please use /daysurvival to restart the gamemode");
			}
		}
		if(cmd.getName().equalsIgnoreCase("gamestart")){
			if(gamestart == true){
				// Pauses without clearing gametime or the maps, so resuming continues the same
				// clock.
				gamestart = false;
				getServer().broadcastMessage(sender.getName() + " Cancelled Day Survival");
				life = config.getInt("Lives");
			}else if (gamestart == false){
				// Resuming tops up only players without an entry, so existing counts, including
				// -1, are kept.
				gamestart = true;
				for(Player k:Bukkit.getOnlinePlayers()) {
					lives.putIfAbsent(k.getName(), life);
				}
				// At 0 the clock has not run since a start or reset, so the countdown starts anew.
				if(gametime == 0){
					startCountdown();
				}
				}	
			}		
			
		if(cmd.getName().equalsIgnoreCase("resetlives")){
			// Changes only the starting lives for later entries. Counts already in lives stay as they
			// are.
			life = config.getInt("Lives");			
		}		
		if(cmd.getName().equalsIgnoreCase("buylives")){
			// The cast and the level check assume the sender is a player.
			Player player = (Player) sender;
			float playerlevel = player.getLevel();
			System.out.println(playerlevel);
			if(gamestart == true){
					cost = config.getInt("Cost");
					System.out.println(cost);
					// E.g. at level 25 with Cost 10, "/buylives" only shows the price, and
					// "/buylives yes" adds one life and sets the level to 15; any other argument
					// or more than one argument changes nothing.
					if(playerlevel >= config.getInt("Cost")){
						if( args.length == 0){
							player.sendMessage(ChatColor.RED + "Please use \"/buylives yes\" to purchase a life");
							player.sendMessage("The transaction will cost you " + ChatColor.RED + cost + " levels!");
						}
						else if(args.length == 1){
							if(args[0].equalsIgnoreCase("yes")){
								int lifeadd = lives.get(player.getName());
								System.out.println(lifeadd + "lifeadd");
								int lifeadd2 = lifeadd + 1;
								System.out.println(lifeadd2 + "lifeadd2");
								lives.put(player.getName(), lifeadd2);
								player.sendMessage("You now have " + lifeadd2 + " lives!");
								levelreduce1 = (int)(playerlevel - cost);
								player.setLevel(levelreduce1);
								
							}
						}
					}
					else{
						player.sendMessage("You do not have enough exp to buy a life!");
				}
				
			}else{
				player.sendMessage("Game has not started yet!");
			}
	}
		// Always true, so Bukkit never prints a usage message for these commands.
		return true;	
	}
}
