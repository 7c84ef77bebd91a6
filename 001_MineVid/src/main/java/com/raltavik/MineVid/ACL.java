/*
 * Plugin entry point: on enable it builds the MainHandler that holds combat-tag state, enables
 * LiteBans if it is installed, loads config.yml through ACLConfig, registers the ACLEvents
 * listener, starts the once-a-second tag countdown and runs an update check whose result it logs.
 * The order matters because the listener and the task read the handler and the config when they
 * run.
 */
package com.raltavik.MineVid;

import com.raltavik.MineVid.events.ACLEvents;
import com.raltavik.MineVid.handlers.MainHandler;
import com.raltavik.MineVid.handlers.UpdateHandler;
import com.raltavik.MineVid.misc.ACLConfig;

import java.util.logging.Logger;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ACL extends JavaPlugin {

	//Setup
	private PluginManager pm = getServer().getPluginManager();
	private Logger logger = getLogger();

	//Handlers
	private MainHandler mainHandler;

	@Override
	public void onEnable() {
		// Built first because the ACLEvents constructor fetches it through getMainHandler();
		// registering events earlier would hand the listener null.
		mainHandler = new MainHandler(this);

		//Enable LiteBans
		if(pm.getPlugin("LiteBans") != null) {
			pm.enablePlugin(pm.getPlugin("LiteBans"));
		}

		//Enable plugin
		logger.info("Enabling ACL V." + getDescription().getVersion());

		//Register config
		logger.info("Registering config values...");
		// Loaded before events and the task start, since both read settings through ACLConfig's
		// static getters.
		new ACLConfig(this, "config.yml");
		logger.info("Config registered!");
		//Register events
		logger.info("Registering events...");
		pm.registerEvents(new ACLEvents(this), this);
		logger.info("Events registered!");
		//Start task
		mainHandler.startTask();

		//Check updates
		checkUpdate();

	}

	@Override
	public void onDisable() {

	}

	private void checkUpdate() {
		// UpdateHandler's third parameter is "checker disabled", so the setting is negated.
		new UpdateHandler(this, 52712, !ACLConfig.isUpdateChecker());
		//No result when the remote version could not be read
		if(UpdateHandler.getResult() == null) return;
		// DISABLED reaches the default branch and logs nothing.
		switch(UpdateHandler.getResult()) {
		case FAIL_NOVERSION:
			logger.warning(ACLConfig.getPrefix() + mainHandler.reformateText("&cThere is a problem regarding the version"));
			break;
		case FAIL_SPIGOT:
			logger.warning(ACLConfig.getPrefix() + mainHandler.reformateText("&cThere is a problem with Spigot. Sorry for the inconvenience"));
			break;
		case NO_UPDATE:
			logger.info(ACLConfig.getPrefix() + mainHandler.reformateText("&aEverything is up to date!"));
			break;
		case UPDATE_AVAILABLE:
			logger.info(ACLConfig.getPrefix() + mainHandler.reformateText("&aThere is an update available! You can download it at https://www.spigotmc.org/resources/anti-combat-log.52712/"));
			break;
		default:
			break;
		}
	}

	/**
	 * Read by ACLEvents when it is constructed.
	 */
	public MainHandler getMainHandler() {
		return this.mainHandler;
	}

}
