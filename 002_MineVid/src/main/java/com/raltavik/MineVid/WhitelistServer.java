/*
 * Holds one server's whitelist settings: an on/off flag and a list of player names. The getter
 * returns the stored list itself, so callers read the same list that add and remove change.
 */
package com.raltavik.MineVid;

import java.util.List;

public class WhitelistServer {

	private boolean enabled;
	private List<String> whitelistedPlayers;

	public WhitelistServer(boolean enabled, List<String> whitelistedPlayers) {
		this.enabled = enabled;
		this.whitelistedPlayers = whitelistedPlayers;
	}

	public void toggleEnabled(boolean status) {
		enabled = status;
	}

	public List<String> getWhitelistedPlayers() {
		return whitelistedPlayers;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void addPlayer(String player) {
		whitelistedPlayers.add(player);
	}

	public void removePlayer(String player) {
		// Uses List.remove(Object), which removes only the first equal entry and does nothing when
		// the name is absent.
		whitelistedPlayers.remove(player);
	}
}
