package com.raltavik.MineVid;

import com.raltavik.MineVid.commands.WhitelistCommand;
import com.raltavik.MineVid.event.WhitelistEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * Plugin entry point: one whitelist per server of the proxy, kept in config.yml under
 * "servers.<name>", and the priority servers whose whitelist also guards the login.
 */
public class Whitelist extends Plugin {

	private Map<String, WhitelistServer> whitelists = new HashMap<String, WhitelistServer>();
	private List<String> priorities;
	private Configuration configuration;

	@Override
	public void onEnable() {
		//Load config
		saveDefaultConfig();
		try {
			configuration = ConfigurationProvider.getProvider(YamlConfiguration.class).load(getConfigFile());
		}catch(IOException e) {
			e.printStackTrace();
			configuration = new Configuration();
		}
		//One whitelist per server, off and empty where the config has nothing for it
		for(String server : getProxy().getServers().keySet()) {
			whitelists.put(server, new WhitelistServer(configuration.getBoolean("servers." + server + ".enabled"), configuration.getStringList("servers." + server + ".players")));
		}
		priorities = configuration.getStringList("priorities");
		//Register command and events
		getProxy().getPluginManager().registerCommand(this, new WhitelistCommand(this));
		getProxy().getPluginManager().registerListener(this, new WhitelistEvent(this));
	}

	/**
	 * Copy the bundled config.yml to the data folder the first time
	 */
	private void saveDefaultConfig() {
		File configFile = getConfigFile();
		if(!configFile.isFile()) {
			configFile.getParentFile().mkdirs();
			try(InputStream in = getResourceAsStream("config.yml")) {
				Files.copy(in, configFile.toPath());
			}catch(IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Write every whitelist's state back into the configuration and save it to disk
	 */
	public void updateConfig() {
		for(Map.Entry<String, WhitelistServer> entry : whitelists.entrySet()) {
			configuration.set("servers." + entry.getKey() + ".enabled", entry.getValue().isEnabled());
			configuration.set("servers." + entry.getKey() + ".players", entry.getValue().getWhitelistedPlayers());
		}
		try {
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(configuration, getConfigFile());
		}catch(IOException e) {
			getLogger().warning("An error has occured while saving the config: " + e.getMessage());
		}
	}

	private File getConfigFile() {
		return new File(getDataFolder(), "config.yml");
	}

	public Map<String, WhitelistServer> getWhitelists() {
		return whitelists;
	}

	public List<String> getPriorities() {
		return priorities;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

}
