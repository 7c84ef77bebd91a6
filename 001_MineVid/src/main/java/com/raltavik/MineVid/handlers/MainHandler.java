package com.raltavik.MineVid.handlers;

import com.raltavik.MineVid.ACL;
import com.raltavik.MineVid.misc.ACLActionbar;
import com.raltavik.MineVid.misc.ACLConfig;
import com.raltavik.MineVid.misc.ACLPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Holds the per-player state keyed by player name: seconds left on each tag, warning records and
 * who moved this second.
 */
public class MainHandler {

	private ACL main;

	private HashMap<String, Integer> taggedPlayers;
	private HashMap<String, ACLPlayer> players;
	private List<String> movedPlayers;

	public MainHandler(ACL plugin){
		this.main = plugin;

		taggedPlayers = new HashMap<String, Integer>();
		players = new HashMap<String, ACLPlayer>();
		movedPlayers = new ArrayList<String>();
	}

	public String reformateText(String input) {
		// Empty input yields the literal text "null". Both '&' and '§' color codes are translated.
		return	(input.isEmpty() ? "null" : ChatColor.translateAlternateColorCodes('§', ChatColor.translateAlternateColorCodes('&', input)));
	}

	public void startTask() {
		// Runs on the main thread every 20 ticks, one second at normal speed, starting one second
		// after enabling.
		main.getServer().getScheduler().scheduleSyncRepeatingTask(main, () -> {
				for(String name: getTaggedPlayers().keySet()) {
					//Players that moved this second only get removed from movedPlayers, their time is not deducted
					if(getMovedPlayers().contains(name)) {
						// Moving freezes the countdown for that second only; the flag is cleared,
						// so the player has to move again to keep it frozen.
						movedPlayers.remove(name);
					}else {
						//Deduct one second
						int oldTime = getTaggedPlayers().get(name);
						getTaggedPlayers().put(name, oldTime - 1);

						int newTime = getTaggedPlayers().get(name);
						Player p = main.getServer().getPlayer(name);
						//Offline players are not untagged here
						if(p != null) {
							//Remove when zero or less
							if(newTime <= 0) {
								//Untag the player; stop iterating since the map was changed
								getTaggedPlayers().remove(name);
								ACLActionbar.send(p, ACLConfig.getPlayerUntaggedMessage());
								// Removing while iterating the key set would fail on the next
								// step, so at most one player is untagged per tick and the rest
								// are handled next second.
								break;
							}else {
								//Show the time left every five seconds
								if(newTime % 5 == 0) {
									String timeMsg = ACLConfig.getPlayerTagTimeMessage().replace("%time%", String.valueOf(newTime));
									ACLActionbar.send(p, reformateText(timeMsg));
								}
							}
						}
					}
				}
		}, 20, 20);
	}

	public HashMap<String, Integer> getTaggedPlayers(){
		return this.taggedPlayers;
	}

	public HashMap<String, ACLPlayer> getPlayers(){
		return this.players;
	}

	public List<String> getMovedPlayers(){
		return this.movedPlayers;
	}

}
