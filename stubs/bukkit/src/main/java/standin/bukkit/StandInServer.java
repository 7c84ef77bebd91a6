/*
 * A plain stand-in for a Bukkit server, which is not served here: it loads the plug-in jars in
 * plugins/, enables them, and takes console lines from standard input, each an action of a player
 * or a console command. Its players are names with a location and an inventory; it opens no port.
 */
package standin.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.bukkit.BanList;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class StandInServer extends Server {

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(new File("plugins"), System.out);
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			server.handle(line);
		}
		server.stop();
	}

	public StandInServer(File pluginsFolder, PrintStream out) {
		super(pluginsFolder, out);
	}

	/** Loads all plug-ins, then enables them in turn. */
	public void start() {
		pluginsFolder.mkdirs();
		pluginManager.loadPlugins(pluginsFolder);
		for (Plugin plugin : pluginManager.getPlugins()) {
			pluginManager.enablePlugin(plugin);
		}
	}

	public void stop() {
		for (Plugin plugin : pluginManager.getPlugins()) {
			pluginManager.disablePlugin(plugin);
		}
		print("server", "Stopped");
	}

	/**
	 * One console line: join, op, move, hit, cmd, give, kill, quit, respawn, wait, or else a console
	 * command.
	 */
	public void handle(String line) {
		String[] words = line.trim().split(" +");
		Player player = words.length > 1 ? players.get(words[1]) : null;
		try {
			switch (words[0]) {
				case "":
					break;
				case "join":
					join(words[1], words.length == 6 ? new Location(getWorld(words[2]), number(words[3]), number(words[4]), number(words[5])) : new Location(getWorld("world"), 0, 64, 0));
					break;
				case "op":
					ops.add(words[1]);
					if (player != null) {
						player.setOp(true);
					}
					print("server", words[1] + " is an op");
					break;
				case "move":
					Location to = new Location(player.getWorld(), number(words[2]), number(words[3]), number(words[4]));
					pluginManager.callEvent(new PlayerMoveEvent(player, player.getLocation(), to));
					// The player always moves to the new location, unlike Bukkit, where a handler
					// can cancel the PlayerMoveEvent and keep the player where it was.
					player.teleport(to);
					break;
				case "hit":
					// The target loses no health, unlike Bukkit, where an uncancelled damage event
					// applies its damage amount.
					pluginManager.callEvent(new EntityDamageByEntityEvent(player, players.get(words[2])));
					print("server", words[1] + " hit " + words[2]);
					break;
				case "cmd":
					PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line.substring(line.indexOf('/')).trim());
					String message = event.getMessage();
					pluginManager.callEvent(event);
					if (event.isCancelled()) {
						print("server", words[1] + "'s command " + message + " was cancelled");
					} else {
						print("server", words[1] + " ran " + message);
						dispatchCommand(player, message.substring(1));
					}
					break;
				case "give":
					player.getInventory().addItem(new ItemStack(words[2], Integer.parseInt(words[3])));
					break;
				case "kill":
					player.setHealth(0);
					break;
				case "quit":
					disconnect(player);
					break;
				case "respawn":
					player.setHealth(20);
					print("server", words[1] + " respawned");
					pluginManager.callEvent(new PlayerRespawnEvent(player));
					break;
				case "wait":
					// All ticks run at once with no real delay, at Bukkit's nominal 20 ticks a
					// second, so "wait 3" runs 60 ticks.
					for (int tick = 0; tick < 20 * Integer.parseInt(words[1]); tick++) {
						getScheduler().tick();
					}
					break;
				default:
					dispatchCommand(getConsoleSender(), line.trim());
			}
		} catch (NullPointerException | IndexOutOfBoundsException | NumberFormatException e) {
			print("server", "Can't do \"" + line + "\": is each player online and each number right?");
		}
	}

	private void join(String name, Location location) {
		String banReason = getBanList(BanList.Type.NAME).getBanReason(name);
		if (banReason != null) {
			print("server", name + " can't join, banned: " + banReason);
			return;
		}
		Player player = new Player(this, name, location);
		player.setOp(ops.contains(name));
		players.put(name, player);
		print("server", name + " joined at " + location);
		pluginManager.callEvent(new PlayerJoinEvent(player));
	}

	private static double number(String word) {
		return Double.parseDouble(word);
	}
}
