// Stand-in for the Bukkit API, which is not served here: only the members that are called.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {

	private final Server server;
	private final String name;

	public World(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void dropItem(Location location, ItemStack item) {
		server.print("server", item + " dropped at " + location);
	}
}
