// Stand-in for the Bukkit API, which is not served here: only the members that are called.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;

public class PluginManager {

	private final Server server;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final List<PluginClassLoader> loaders = new ArrayList<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final List<Method> handlers = new ArrayList<>();

	public PluginManager(Server server) {
		this.server = server;
	}

	/**
	 * Loads each jar of the folder that has a plugin.yml.
	 */
	public void loadPlugins(File directory) {
		File[] jars = directory.listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars == null) {
			return;
		}
		Arrays.sort(jars);
		for (File jar : jars) {
			try {
				PluginClassLoader loader = new PluginClassLoader(jar, loaders);
				JavaPlugin plugin = (JavaPlugin) loader.loadClass(loader.getDescription().getMain()).getDeclaredConstructor().newInstance();
				plugins.put(plugin.getDescription().getName(), plugin);
				server.getLogger().info("Loaded " + plugin.getDescription().getName() + " " + plugin.getDescription().getVersion());
			} catch (Exception | LinkageError e) {
				server.getLogger().log(Level.SEVERE, "Could not load " + jar, e);
			}
		}
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Plugin[] getPlugins() {
		return plugins.values().toArray(new Plugin[0]);
	}

	/**
	 * Enables the plug-in, once.
	 */
	public void enablePlugin(Plugin plugin) {
		JavaPlugin javaPlugin = (JavaPlugin) plugin;
		if (!javaPlugin.isEnabled()) {
			server.getLogger().info("Enabling " + plugin.getDescription().getName());
			try {
				javaPlugin.setEnabled(true);
			} catch (RuntimeException | LinkageError e) {
				server.getLogger().log(Level.SEVERE, "Error while enabling " + plugin.getDescription().getName(), e);
			}
		}
	}

	/**
	 * Listeners stay registered after this, unlike Bukkit, which also unregisters the plug-in's
	 * listeners and cancels its tasks when disabling it.
	 */
	public void disablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(false);
	}

	/**
	 * Registers the listener's @EventHandler methods.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				listeners.add(listener);
				handlers.add(method);
			}
		}
	}

	/**
	 * Invokes each handler whose parameter takes the event.
	 */
	public void callEvent(Event event) {
		for (int i = 0; i < handlers.size(); i++) {
			// Every matching handler runs in registration order, unlike Bukkit, which orders
			// handlers by EventPriority and can skip cancelled events for ignoreCancelled
			// handlers.
			if (handlers.get(i).getParameterTypes()[0].isInstance(event)) {
				try {
					handlers.get(i).invoke(listeners.get(i), event);
				} catch (InvocationTargetException | IllegalAccessException e) {
					server.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + handlers.get(i), e.getCause() == null ? e : e.getCause());
				}
			}
		}
	}
}
