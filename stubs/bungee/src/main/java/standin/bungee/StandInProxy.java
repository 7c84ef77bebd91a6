/*
 * A plain stand-in for a BungeeCord proxy, which is not served here: a ProxyServer around the real
 * PluginManager of the served bungeecord-api, so plug-in jars in plugins/ load and run for real.
 * It opens no port: its servers are names, its players live in memory, and console lines from
 * standard input act for them. Members that nothing calls throw UnsupportedOperationException.
 */
package standin.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

	private final PrintStream out;
	private final File pluginsFolder;
	private final Logger logger = Logger.getAnonymousLogger();
	private final PluginManager pluginManager;
	private final CommandSender console;
	private final Map<String, ServerInfo> servers = new LinkedHashMap<>();
	private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
	private final Map<String, ServerInfo> playerServers = new LinkedHashMap<>();

	public static void main(String[] args) throws IOException {
		StandInProxy proxy = new StandInProxy(new File("plugins"), System.out, args);
		proxy.start();
		proxy.run(new BufferedReader(new InputStreamReader(System.in)));
	}

	/**
	 * @param serverNames the proxy's servers; a login lands on the first
	 */
	public StandInProxy(File pluginsFolder, PrintStream out, String... serverNames) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				print("log", new SimpleFormatter().formatMessage(record));
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(out);
				}
			}
			@Override
			public void flush() {
			}
			@Override
			public void close() {
			}
		});
		// The API's static instance is set once; later proxies in the same JVM keep their own.
		if (ProxyServer.getInstance() == null) {
			ProxyServer.setInstance(this);
		}
		pluginManager = new PluginManager(this);
		console = fake(CommandSender.class, "console", (method, args) -> null);
		for (String name : serverNames) {
			servers.put(name, fake(ServerInfo.class, name, (method, args) -> unsupported(method)));
		}
	}

	/** Loads and enables the plug-ins in the plugins folder. */
	public void start() {
		pluginsFolder.mkdirs();
		pluginManager.detectPlugins(pluginsFolder);
		pluginManager.loadPlugins();
		pluginManager.enablePlugins();
	}

	/** Takes console lines until the end of input, then stops. */
	public void run(BufferedReader in) throws IOException {
		for (String line; (line = in.readLine()) != null;) {
			handle(line.trim());
		}
		stop();
	}

	public void handle(String line) {
		String[] words = line.split(" ", 3);
		if (words[0].isEmpty()) {
			return;
		}
		if (words[0].equals("login") && words.length == 2) {
			login(words[1]);
		} else if (words[0].equals("connect") && words.length == 3) {
			connect(words[1], words[2]);
		} else if (words[0].equals("as") && words.length == 3 && players.containsKey(words[1])) {
			dispatch(players.get(words[1]), words[2]);
		} else {
			dispatch(console, line);
		}
	}

	private void dispatch(CommandSender sender, String commandLine) {
		// A line that no plug-in command claims only prints a notice here, whereas BungeeCord
		// passes a player's unknown command on to the backend server.
		if (!pluginManager.dispatchCommand(sender, commandLine)) {
			print(sender.getName(), "Unknown command: " + commandLine);
		}
	}

	private void login(String name) {
		PendingConnection connection = fake(PendingConnection.class, name, (method, args) -> unsupported(method));
		// Only PreLoginEvent fires here, whereas a real BungeeCord login goes on to LoginEvent and
		// PostLoginEvent, which plug-ins here never see.
		PreLoginEvent event = pluginManager.callEvent(new PreLoginEvent(connection, (result, error) -> {
		}));
		if (event.isCancelled()) {
			print("proxy", name + " was refused: " + text(event.getCancelReasonComponents()));
			return;
		}
		players.put(name, fake(ProxiedPlayer.class, name, (method, args) -> {
			if (!method.equals("getServer")) {
				return unsupported(method);
			}
			ServerInfo info = playerServers.get(name);
			return fake(Server.class, name, (m, a) -> m.equals("getInfo") ? info : unsupported(m));
		}));
		print("proxy", name + " logged in");
		// The login always lands on the first server named, where BungeeCord would consult its
		// reconnect handler and the listener's server priority list.
		if (!connect(name, servers.keySet().iterator().next())) {
			// With no server to land on, the player is disconnected.
			players.remove(name);
			print("proxy", name + " was disconnected");
		}
	}

	private boolean connect(String name, String serverName) {
		ProxiedPlayer player = players.get(name);
		ServerInfo target = servers.get(serverName);
		if (player == null || target == null) {
			print("proxy", "No online player " + name + " or server " + serverName);
			return false;
		}
		if (pluginManager.callEvent(new ServerConnectEvent(player, target)).isCancelled()) {
			ServerInfo current = playerServers.get(name);
			print("proxy", name + " was not let onto " + serverName + (current == null ? "" : " and stays on " + current.getName()));
			return false;
		}
		// The server named on the line is stored even if a handler changed the event's target,
		// unlike BungeeCord, which connects to the event's target; no ServerConnectedEvent or
		// ServerSwitchEvent follows here.
		playerServers.put(name, target);
		print("proxy", name + " is on " + serverName);
		return true;
	}

	/**
	 * Answers the calls the plug-ins make on an API interface: every sender's messages are printed
	 * with its name and it holds every permission; other calls go to the given function.
	 */
	private <T> T fake(Class<T> type, String name, BiFunction<String, Object[], Object> calls) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
			switch (method.getName()) {
				case "toString":
				case "getName":
					return name;
				case "hashCode":
					return System.identityHashCode(self);
				case "equals":
					return self == args[0];
				case "hasPermission":
					return true;
				case "sendMessage":
				case "sendMessages":
					print(name, text(args));
					return null;
				default:
					return calls.apply(method.getName(), args);
			}
		}));
	}

	private static Object unsupported(String method) {
		throw new UnsupportedOperationException(method + " is not part of the stand-in proxy");
	}

	/** The plain text of strings and components, colour codes left out. */
	private static String text(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			if (part instanceof Object[]) {
				sb.append(text((Object[]) part));
			} else if (part instanceof BaseComponent) {
				sb.append(((BaseComponent) part).toPlainText());
			} else if (part != null && !(part instanceof Enum) && !(part instanceof UUID)) {
				sb.append(part);
			}
		}
		return ChatColor.stripColor(sb.toString());
	}

	private void print(String receiver, String message) {
		out.println("[" + receiver + "] " + message);
		out.flush();
	}

	@Override
	public String getName() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getVersion() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getTranslation(String name, Object... args) {
		// Returns the key itself, unlike BungeeCord, which looks the key up in its message bundle
		// and formats the arguments into it.
		return name;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ProxiedPlayer getPlayer(String name) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ProxiedPlayer getPlayer(UUID uuid) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, ServerInfo> getServers() {
		return Collections.unmodifiableMap(servers);
	}

	@Override
	public ServerInfo getServerInfo(String name) {
		throw new UnsupportedOperationException();
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public ConfigurationAdapter getConfigurationAdapter() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setConfigurationAdapter(ConfigurationAdapter adapter) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ReconnectHandler getReconnectHandler() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setReconnectHandler(ReconnectHandler handler) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void stop() {
		stop("end of input");
	}

	@Override
	public void stop(String reason) {
		print("proxy", "Stopping: " + reason);
		// Only each plug-in's onDisable is called and the method returns, whereas BungeeCord's
		// stop also disconnects the players and ends the process.
		for (net.md_5.bungee.api.plugin.Plugin plugin : pluginManager.getPlugins()) {
			plugin.onDisable();
		}
	}

	@Override
	public void registerChannel(String channel) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void unregisterChannel(String channel) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<String> getChannels() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getGameVersion() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getProtocolVersion() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
		throw new UnsupportedOperationException();
	}

	@Override
	public CommandSender getConsole() {
		throw new UnsupportedOperationException();
	}

	@Override
	public File getPluginsFolder() {
		return pluginsFolder;
	}

	@Override
	public TaskScheduler getScheduler() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getOnlineCount() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void broadcast(String message) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void broadcast(BaseComponent... message) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void broadcast(BaseComponent message) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<String> getDisabledCommands() {
		// No command is ever disabled here, whereas BungeeCord takes this list from its
		// configuration.
		return Collections.emptyList();
	}

	@Override
	public ProxyConfig getConfig() {
		// The PluginManager asks it whether to log commands: no.
		return fake(ProxyConfig.class, "config", (method, args) -> method.equals("isLogCommands") ? false : unsupported(method));
	}

	@Override
	public Collection<ProxiedPlayer> matchPlayer(String partialName) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Title createTitle() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Unsafe unsafe() {
		throw new UnsupportedOperationException();
	}
}
