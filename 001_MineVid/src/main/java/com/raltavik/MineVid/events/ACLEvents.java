package com.raltavik.MineVid.events;

import com.raltavik.MineVid.ACL;
import com.raltavik.MineVid.handlers.MainHandler;
import com.raltavik.MineVid.handlers.UpdateHandler;
import com.raltavik.MineVid.misc.ACLActionbar;
import com.raltavik.MineVid.misc.ACLConfig;
import com.raltavik.MineVid.misc.ACLPlayer;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.bukkit.WGBukkit;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.logging.Level;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Tags both players in a PvP hit, blocks non-whitelisted commands while tagged, and on quit kills
 * a tagged player and counts a warning that can lead to a ban on respawn.
 */
public class ACLEvents implements Listener {

	private ACL main;
	private MainHandler mainHandler;

	public ACLEvents(ACL plugin) {
		this.main = plugin;
		mainHandler = plugin.getMainHandler();
	}

	@EventHandler
	public void onHit(EntityDamageByEntityEvent event) {
		//Check if it's a Player
		if(!(event.getEntity() instanceof Player)) return;

		//Check if damager is a player
		if(!(event.getDamager() instanceof Player)) return;

		// Without a WorldGuard instance no region or flag lookup is possible, so the hit is
		// ignored and nobody is tagged.
		if(getWorldGuard() == null) {
			System.out.println("Error while getting WorldGuard support! Please report this on Spigot!");
			return;
		}

		Player victim = (Player) event.getEntity();
		Player damager = (Player) event.getDamager();

		//Disable in a disabled world
		if(ACLConfig.getDisabledWorlds() != null) {
			// Only the victim's world is checked; a damager standing in a disabled world still
			// tags when the victim is elsewhere.
			if(ACLConfig.getDisabledWorlds().contains(victim.getWorld().getName()))
				return;
		}

		//Check for disabled regions
		if(ACLConfig.getDisabledRegions() != null) {
			// Disabled regions are matched against the victim's location, while the PvP flag below
			// is queried at the damager's location.
			for(ProtectedRegion region : getWorldGuard().getRegionManager(victim.getWorld()).getApplicableRegions(victim.getLocation()).getRegions()) {
				if(ACLConfig.getDisabledRegions().contains(region.getId())) {
					return;
				}
			}
		}

		//Checks if the pvp is disabled in the area the player is attacking
		LocalPlayer lp = getWorldGuard().wrapPlayer(damager);
		StateFlag.State flag = getWorldGuard().getRegionManager(damager.getWorld()).getApplicableRegions(damager.getLocation()).queryState(lp, DefaultFlag.PVP);

		// A null state means no region sets the PvP flag here, so PvP is allowed as by default.
		if (flag == null) {
			flag = StateFlag.State.ALLOW;
		}

		if (flag.equals(StateFlag.State.DENY)) {
			return;
		}

		//Tag the Players
		if(!victim.hasPermission(ACLConfig.getBypassPermission()) && !victim.isOp()) {
			tagged(victim);
		}
		if(!damager.hasPermission(ACLConfig.getBypassPermission()) && !damager.isOp()) {
			tagged(damager);
		}
	}

	private void tagged(Player p) {
		String name = p.getName();
		//Check if player is already tagged, if not then add to the list with default values
		if(!mainHandler.getTaggedPlayers().keySet().contains(name)) {
			// A first tag starts the timer at the full expiry time and keeps any existing
			// ACLPlayer, so its warning counter survives.
			mainHandler.getTaggedPlayers().put(name, ACLConfig.getTimeBeforeExpire());
			//Also add to the ACLPlayers if not already added. This will remain in the ACLPlayers list as long as the plugin is running.
			if(!mainHandler.getPlayers().keySet().contains(name)) {
				mainHandler.getPlayers().put(name, new ACLPlayer(p.getName()));
			}
			ACLActionbar.send(p, ACLConfig.getPlayerTaggedMessage());
		}else {
			mainHandler.getTaggedPlayers().put(name, ACLConfig.getTimeBeforeExpire());
			ACLActionbar.send(p, ACLConfig.getPlayerTaggedMessage());
		}
	}

	@EventHandler
	public void onMove(PlayerMoveEvent event) {
		String name = event.getPlayer().getName();
		//Instantly stop when we're allowing players to run.
		if(ACLConfig.isAllowRunning()) return;
		//Check if player is already tagged, then check if the player has moved a full block

		if(mainHandler.getTaggedPlayers().containsKey(name) && !mainHandler.getMovedPlayers().contains(event.getPlayer().getName())) {
			// Block locations are compared, so turning the head or moving inside the same block
			// does not count as moving.
			if(!event.getFrom().getBlock().getLocation().equals(event.getTo().getBlock().getLocation())) {
				//Check if player has moved, if so then add to list
				mainHandler.getMovedPlayers().add(name);
				ACLActionbar.send(event.getPlayer(), ACLConfig.getPlayerMovedMessage());
			}
		}
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		// Only tagged players are punished; the contents are dropped at the quit location before
		// the tag is cleared.
		Player player = event.getPlayer();
		String name = player.getName();
		//If the player is even tagged then do this
		if(mainHandler.getTaggedPlayers().containsKey(name)) {
			//Kill them
			player.setHealth(0);
			//Drop Items
			for(ItemStack is : player.getInventory().getContents()) {
				if(is != null) {
					player.getWorld().dropItem(player.getLocation(), is);
				}
			}
			//Set warnings
			if(mainHandler.getPlayers().containsKey(name)) {
				ACLPlayer taggedPlayer = mainHandler.getPlayers().get(name);
				//Add a warning to the PlayerCount. This Player-object wont be removed
				taggedPlayer.addCounter(1);
				//Reset the alreadyWarned-boolean since we SHOULD warn them
				taggedPlayer.setAlreadyWarned(false);
			}
			//Expire playerTag and movement
			mainHandler.getTaggedPlayers().remove(name);
			if(mainHandler.getMovedPlayers().contains(name)) {
				mainHandler.getMovedPlayers().remove(name);
			}
		}
	}

	@EventHandler
	public void commandUse(PlayerCommandPreprocessEvent event) {
		//Check if player is tagged, if so then prevent him from using commands that aren't whitelisted
		if(!mainHandler.getTaggedPlayers().containsKey(event.getPlayer().getName()))
			return;

		// The first token includes the leading slash, so whitelist entries must be written like
		// "/msg". Arguments are ignored.
		String[] split = event.getMessage().split(" ");

		if(!ACLConfig.getWhitelistedCommands().contains(split[0])) {
			event.getPlayer().sendMessage(ACLConfig.getPrefix() + ACLConfig.getPlayerCommandMessage().replace("%command%", event.getMessage()));
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onRespawn(PlayerRespawnEvent event) {
		String name = event.getPlayer().getName();
		//This way we WILL track the players. But we WON'T ban them.
		if(!ACLConfig.isAllowPunishments()) return;

		ACLPlayer taggedPlayer = null;
		//Get the instance of ACLPlayer from the HashMap, if it's contained
		if(mainHandler.getPlayers().containsKey(name)) {
			taggedPlayer = mainHandler.getPlayers().get(name);
		}

		//This should NOT happen, but just in case we'll throw this here
		if(taggedPlayer == null) return;

		//If warnings are 0 then we just leave it here. Most likely the player has been untagged. If so, don't ban them.
		if(taggedPlayer.getCounter() == 0) return;

		//If warnings is 0 then that means that we instantly ban the player
		if(ACLConfig.getAmountWarnings() == 0) {
			//If bans aren't allowed then DON'T ban.
			if(!ACLConfig.isAllowBanning()) {
				return;
			}
			banPlayer(taggedPlayer, event.getPlayer());
		}else {
			//If it's equal to the allowed amount of warnings, ban.
			if(taggedPlayer.getCounter() == ACLConfig.getAmountWarnings()) {
				if(!ACLConfig.isAllowBanning()) {
					return;
				}
				banPlayer(taggedPlayer, event.getPlayer());
				return;
			}else {
				//If amount of warnings is still lower than the allowed warnings AND they haven't been warned yet, then warn them.
				if(taggedPlayer.getCounter() < ACLConfig.getAmountWarnings() && !taggedPlayer.isAlreadyWarned()) {
					//Just to be sure that we only warn THAT player, and not the player connected at that moment.
					if(taggedPlayer.getName().equals(name)) {
						event.getPlayer().sendMessage(ACLConfig.getPrefix() + ACLConfig.getWarningMessage());
					}
					taggedPlayer.setAlreadyWarned(true);
				}
			}
		}
	}

	/**
	 * After either ban path the counter is reset to 0, so the next respawn returns early instead
	 * of banning again.
	 */
	private void banPlayer(ACLPlayer taggedPlayer, Player player) {
		if(main.getServer().getPluginManager().getPlugin("LiteBans") == null) {
			//Just BAN them if there is no LiteBans found. (And this is allowed of course)
			player.kickPlayer(mainHandler.reformateText("&cYou have been banned by AntiCombatLog for: " + ACLConfig.getBanMessage()));
			//Use the bukkit ban list
			main.getServer().getBanList(BanList.Type.NAME).addBan(taggedPlayer.getName(), ACLConfig.getBanMessage(), null, "AntiCombatLog");
			//Save the information in the log too
			main.getServer().getLogger().log(Level.INFO, taggedPlayer.getName() + " is banned by AntiCombatLog");
			//We have to reset their counter to prevent spam banning.
			taggedPlayer.resetCounter();

		}else {
			//If there is a LiteBans present then go with a permanent ban
			if(ACLConfig.getAmountDaysBanned() == -1) {
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "ban " + taggedPlayer.getName() + " --sender=AntiCombatLog " + ACLConfig.getBanMessage());
				//We have to reset their counter to prevent spam banning.
				taggedPlayer.resetCounter();
			}else {
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "ban " + taggedPlayer.getName() + " --sender=AntiCombatLog " + ACLConfig.getAmountDaysBanned() + "d " + ACLConfig.getBanMessage());
				//We have to reset their counter to prevent spam banning.
				taggedPlayer.resetCounter();
			}
		}
	}

	/**
	 * Clears the tag only; entries in the moved list and the ACLPlayer record stay.
	 */
	@EventHandler
	public void onDeath(PlayerDeathEvent event) {
		//Instantly untag by death
		mainHandler.getTaggedPlayers().remove(event.getEntity().getName());
	}

	@EventHandler
	public void joinMessage(PlayerJoinEvent event) {
		//Send a message when a player joins the server that will inform them (assuming they are OP) that there is an update available
		if(UpdateHandler.getResult() == UpdateHandler.UpdateResult.UPDATE_AVAILABLE && event.getPlayer().isOp()) {
			event.getPlayer().sendMessage(ACLConfig.getPrefix() + mainHandler.reformateText("&a&cAn update is available. You can download the latest version at https://www.spigotmc.org/resources/anti-combat-log-lite.52712/"));
		}
	}

	/**
	 * Get the WorldGuard plugin.
	 */
	private WorldGuardPlugin getWorldGuard() {
		return WGBukkit.getPlugin();
	}

}
