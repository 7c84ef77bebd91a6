package com.raltavik.MineVid.handlers;

import com.raltavik.MineVid.ACL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Wraps one YAML file in the plugin data folder and copies the bundled default the first time that
 * file is missing.
 */
public class ConfigHandler {

	private ACL plugin;

	private FileConfiguration config;
	private String fileName;

	public ConfigHandler(ACL plugin, String fileName) {
		this.plugin = plugin;
		this.fileName = fileName;

		// The copy must run before the load, so a first start loads the bundled defaults instead
		// of an empty file.
		saveDefaultConfig();
		loadConfigFromDisk();

	}

	/**
	 * Read the default config and save it to the plugin data folder
	 */
	private void saveDefaultConfig() {
		File configFile = getFile();
		if(!configFile.isFile()) {
			configFile.getParentFile().mkdirs();
			// Only the last path segment names the bundled resource, e.g. "lang/en.yml" is copied
			// from the resource "en.yml".
			String[] array = fileName.split("/");
			copy(plugin.getResource(array[array.length - 1]), configFile);
		}
	}

	/**
	 * Copy the /resource raw config values to the local machine
	 * @param in - The InputStream to read the data
	 * @param file - File where you want to copy the data to
	 */
	private void copy(InputStream in, File file) {
		try {
			OutputStream out = new FileOutputStream(file);
			// Copies in 1024-byte chunks until read returns -1. Any failure is only printed, and
			// the later load then finds no file.
			byte[] buf = new byte[1024];
			int len;
			while((len=in.read(buf))>0) {
				out.write(buf,0,len);
			}
			out.close();
			in.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Save data to the disk
	 */
	public void saveConfigToDisk() {
		File configFile = getFile();
		try {
			config.save(configFile);
		}catch(Exception e) {
			System.out.println("An error has occured while saving the config " + fileName);
		}
	}

	/**
	 * Load the data from disk
	 */
	private void loadConfigFromDisk() {
		File configFile = getFile();
		config = new YamlConfiguration();
		try {
			// When loading fails the config stays an empty YamlConfiguration, so every lookup gets
			// its default.
			config.load(configFile);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return File
	 */
	private File getFile() {
		return new File(plugin.getDataFolder(), fileName);
	}

	/**
	 * Just a method for getting the FileConfiguration
	 * @return FileConfiguration
	 */
	public FileConfiguration getConfig() {
		return this.config;
	}

}
