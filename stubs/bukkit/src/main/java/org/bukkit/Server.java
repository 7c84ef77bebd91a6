// Stand-in for the Bukkit API, which is not served here: only the members that are called.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server's state; the stand-in server's console acts on it.
 */
public class Server {

	private final PrintStream out;
	protected final File pluginsFolder;
	protected final PluginManager pluginManager;
	protected final Map<String, Player> players = new LinkedHashMap<>();
	protected final Set<String> ops = new HashSet<>();
	private final Map<String, World> worlds = new HashMap<>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final BanList banList = new BanList(this);
	private final Logger logger;
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			print("console", message);
		}
	};

	public Server(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		logger = newLogger("");
		pluginManager = new PluginManager(this);
		Bukkit.setServer(this);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Player getPlayer(String name) {
		// Only an exact name matches here; Bukkit also matches a player by a case-insensitive name
		// prefix.
		return players.get(name);
	}

	public World getWorld(String name) {
		// An unknown name creates and keeps a new world here, where Bukkit returns null for a
		// world that isn't loaded.
		return worlds.computeIfAbsent(name, worldName -> new World(this, worldName));
	}

	public BanList getBanList(BanList.Type type) {
		// The type is ignored and one list serves every type, unlike Bukkit, which keeps a
		// separate list per type.
		return banList;
	}

	public Logger getLogger() {
		return logger;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public File getPluginsFolder() {
		return pluginsFolder;
	}

	/**
	 * Hands the command to the enabled plug-in whose plugin.yml names it.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		for (Plugin plugin : pluginManager.getPlugins()) {
			JavaPlugin javaPlugin = (JavaPlugin) plugin;
			if (javaPlugin.isEnabled() && javaPlugin.getDescription().getCommands().contains(words[0].toLowerCase())) {
				return javaPlugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
			}
		}
		sender.sendMessage("Unknown command: " + commandLine);
		return false;
	}

	/**
	 * The player quits and goes offline.
	 */
	public void disconnect(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player.getName());
		print("server", player.getName() + " left");
	}

	/**
	 * Prints a message with its receiver, colour codes left out.
	 */
	public void print(String receiver, String message) {
		out.println("[" + receiver + "] " + net.md_5.bungee.api.ChatColor.stripColor(message));
		out.flush();
	}

	/**
	 * A logger whose lines are printed as the receiver "log", each after the prefix.
	 */
	public Logger newLogger(String prefix) {
		Logger newLogger = Logger.getAnonymousLogger();
		newLogger.setUseParentHandlers(false);
		newLogger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				print("log", prefix + new SimpleFormatter().formatMessage(record));
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(out);
				}
			}
			@Override
			public void flush() {
			}
			@Override
			public void close() {
			}
		});
		return newLogger;
	}
}
