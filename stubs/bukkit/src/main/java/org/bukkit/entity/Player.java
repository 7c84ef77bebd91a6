// Stand-in for the Bukkit API, which is not served here: only the members that are called.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.PlayerInventory;

public class Player implements Entity, CommandSender {

	private final Server server;
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory();
	private Location location;
	private boolean op;

	public Player(Server server, String name, Location location) {
		this.server = server;
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/**
	 * The stand-in has no permission system: ops hold every permission, others none.
	 */
	public boolean hasPermission(String permission) {
		return op;
	}

	@Override
	public void sendMessage(String message) {
		server.print(name, message);
	}

	/**
	 * Kicked, the player goes offline.
	 */
	public void kickPlayer(String message) {
		server.print(name + " kicked", message);
		server.disconnect(this);
	}

	/**
	 * At 0 the player dies.
	 */
	public void setHealth(double health) {
		// Health is not stored and a negative value counts as death, unlike Bukkit, which keeps
		// the value and throws for anything below 0 or above the maximum.
		if (health <= 0) {
			server.print("server", name + " died");
			server.getPluginManager().callEvent(new PlayerDeathEvent(this));
		}
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public Spigot spigot() {
		return new Spigot();
	}

	public class Spigot {

		public void sendMessage(ChatMessageType position, BaseComponent... components) {
			server.print(position == ChatMessageType.ACTION_BAR ? name + " action bar" : name, BaseComponent.toPlainText(components));
		}
	}
}
