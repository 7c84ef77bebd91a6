// Stand-in for the Bukkit API, which is not served here: only the members that are called.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Loads one plug-in jar. A class that is not in it is looked up in the other plug-ins' jars, so a
 * plug-in can use the classes of another it depends on.
 */
public class PluginClassLoader extends URLClassLoader {

	private final List<PluginClassLoader> loaders;
	private final PluginDescriptionFile description;

	public PluginClassLoader(File jar, List<PluginClassLoader> loaders) throws IOException {
		super(new URL[] {jar.toURI().toURL()}, PluginClassLoader.class.getClassLoader());
		this.loaders = loaders;
		URL pluginYml = findResource("plugin.yml");
		if (pluginYml == null) {
			throw new IOException("No plugin.yml in " + jar);
		}
		try (InputStream in = pluginYml.openStream()) {
			description = new PluginDescriptionFile(in);
		}
		loaders.add(this);
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		Class<?> found = findOwnClass(name);
		for (int i = 0; found == null && i < loaders.size(); i++) {
			found = loaders.get(i).findOwnClass(name);
		}
		if (found == null) {
			throw new ClassNotFoundException(name);
		}
		return found;
	}

	private Class<?> findOwnClass(String name) {
		synchronized (getClassLoadingLock(name)) {
			Class<?> found = findLoadedClass(name);
			try {
				return found != null ? found : super.findClass(name);
			} catch (ClassNotFoundException e) {
				return null;
			}
		}
	}
}
