/*
 * Enforces per-server whitelists from the Whitelist plugin, checking every priority server at
 * login and the target server on each switch, then cancelling and explaining when the player's
 * name is unlisted.
 */
package com.raltavik.MineVid.event;

import com.raltavik.MineVid.Whitelist;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class WhitelistEvent implements Listener {
	
	/**
	 * Replaces %prefix% in the configured message, with & codes turned into colours.
	 */
	private String prefix = ChatColor.translateAlternateColorCodes('&', "&b4CR-Whitelist &3> &f");
	/**
	 * One component shared by all denied connects; the synchronized handler keeps concurrent calls
	 * from overwriting its text before sending.
	 */
	private TextComponent msg = new TextComponent();
	
	private Whitelist main;
	
	public WhitelistEvent(Whitelist plugin) {
		this.main = plugin;
	}
	
	@EventHandler
	public synchronized void onConnect(ServerConnectEvent event) {
		
		String serverName = event.getTarget().getName();
		
		// Servers with no whitelist entry are let through unchecked.
		if(!main.getWhitelists().containsKey(serverName)) {
			return;
		}
		
		if(main.getWhitelists().get(serverName).isEnabled() && !main.getWhitelists().get(serverName).getWhitelistedPlayers().contains(event.getPlayer().getName())) {
			event.setCancelled(true);
			
			msg.setText(ChatColor.translateAlternateColorCodes('&', main.getConfiguration().getString("not-whitelisted-message").replace("%prefix%", prefix).replace("%server%", serverName)));
			event.getPlayer().sendMessage(msg);
		}
		
	}
	
	/*
	 * Refuses the login when any priority server has its whitelist
	 * enabled and the connecting player is not on it.
	 * */
	@EventHandler
	public void onPreLogin(PreLoginEvent event) {
		
		for(String s : main.getPriorities()) {
			// The loop does not stop at the first refusal, so later matches only set the same
			// reason again.
			if(main.getWhitelists().get(s).isEnabled() && !main.getWhitelists().get(s).getWhitelistedPlayers().contains(event.getConnection().getName())) {
				event.setCancelled(true);
				
				TextComponent message = new TextComponent();
				// %n in the configured text becomes a line break on the kick screen.
				message.setText(ChatColor.translateAlternateColorCodes('&', main.getConfiguration().getString("maintance-message").replace("%n", "\n")));
				event.setCancelReason(new BaseComponent[] {message});
				
			}
		}
	
	}

}
