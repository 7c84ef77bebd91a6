// Stand-in for the WorldGuard plug-in, which is not served here: only the members that are called.
package com.sk89q.worldguard.bukkit;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public final class WGBukkit {

	private WGBukkit() {
	}

	/**
	 * @return the loaded WorldGuard plug-in, or null where there is none
	 */
	public static WorldGuardPlugin getPlugin() {
		Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");
		return plugin instanceof WorldGuardPlugin ? (WorldGuardPlugin) plugin : null;
	}
}
