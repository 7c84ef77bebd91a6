// Stand-in for the Bukkit API, which is not served here: only the members that are called.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {

	public PlayerRespawnEvent(Player player) {
		super(player);
	}
}
