// Stand-in for the Bukkit API, which is not served here: only the members that are called.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * A plug-in loaded from its jar by a PluginClassLoader. Its server, description, data folder and
 * logger are set before the plug-in's own fields are initialised.
 */
public abstract class JavaPlugin implements Plugin {

	private final PluginClassLoader loader = (PluginClassLoader) getClass().getClassLoader();
	private final Server server = Bukkit.getServer();
	private final PluginDescriptionFile description = loader.getDescription();
	private final File dataFolder = new File(server.getPluginsFolder(), description.getName());
	private final Logger logger = server.newLogger("[" + description.getName() + "] ");
	private boolean enabled;

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return logger;
	}

	@Override
	public PluginDescriptionFile getDescription() {
		return description;
	}

	/**
	 * plugins/<name>/
	 */
	public File getDataFolder() {
		return dataFolder;
	}

	/**
	 * @return the file from the plug-in's own jar, or null
	 */
	public InputStream getResource(String filename) {
		try {
			URL url = loader.findResource(filename);
			if (url == null) {
				return null;
			}
			URLConnection connection = url.openConnection();
			connection.setUseCaches(false);
			return connection.getInputStream();
		} catch (IOException e) {
			return null;
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}
}
