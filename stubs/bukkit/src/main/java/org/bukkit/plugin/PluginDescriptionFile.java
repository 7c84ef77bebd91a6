// Stand-in for the Bukkit API, which is not served here: only the members that are called.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

/**
 * A plug-in's plugin.yml: name, main, version and commands.
 */
public class PluginDescriptionFile {

	private final String name;
	private final String main;
	private final String version;
	private final Set<String> commands;

	public PluginDescriptionFile(InputStream stream) {
		Map<?, ?> map = new Yaml().load(stream);
		name = String.valueOf(map.get("name"));
		main = String.valueOf(map.get("main"));
		version = String.valueOf(map.get("version"));
		Object commandMap = map.get("commands");
		commands = commandMap instanceof Map ? ((Map<String, ?>) commandMap).keySet() : Collections.emptySet();
	}

	public String getName() {
		return name;
	}

	public String getMain() {
		return main;
	}

	public String getVersion() {
		return version;
	}

	public Set<String> getCommands() {
		return commands;
	}
}
