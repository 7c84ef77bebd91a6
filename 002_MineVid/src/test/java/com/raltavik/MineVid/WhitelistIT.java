/*
 * Tests the per-server whitelist plug-in end to end. The packaged jar is copied into a plugins
 * folder, StandInProxy boots with the servers lobby and survival, and console lines drive the
 * /whitelist command, logins and server switches. start reuses the same folder, so a second start
 * in a test loads the config the first one saved. run returns only what its own call printed, and
 * savedConfig reads config.yml back from disk to check what each command stored. A line starting
 * "as <player>" runs the command as that player, whose current server is the target when no server
 * is named.
 */
package com.raltavik.MineVid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import standin.bungee.StandInProxy;

/**
 * Runs the packaged plug-in jar on the stand-in proxy, with the servers lobby and survival.
 */
class WhitelistIT {

	@TempDir
	Path dir;

	/**
	 * One buffer serves each proxy of the test; start and run reset it before they collect text.
	 */
	private ByteArrayOutputStream output = new ByteArrayOutputStream();
	private StandInProxy proxy;

	private void start() throws IOException {
		File plugins = dir.resolve("plugins").toFile();
		plugins.mkdirs();
		Path jar = Paths.get(System.getProperty("plugin.jar"));
		// REPLACE_EXISTING lets start run twice in one test over the same folder while the saved
		// config stays.
		Files.copy(jar, plugins.toPath().resolve("whitelist.jar"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		output.reset();
		// The names after the stream become the proxy's servers, and the plug-in builds one
		// whitelist for each at enable.
		proxy = new StandInProxy(plugins, new PrintStream(output, true), "lobby", "survival");
		proxy.start();
	}

	/** Feeds console lines and returns what was printed since the last call. */
	private String run(String... lines) {
		output.reset();
		for (String line : lines) {
			proxy.handle(line);
		}
		return output.toString();
	}

	private Configuration savedConfig() throws IOException {
		// Re-read on each call, so it sees the last save rather than the plug-in's in-memory
		// state.
		return ConfigurationProvider.getProvider(YamlConfiguration.class).load(dir.resolve("plugins/Whitelist/config.yml").toFile());
	}

	@Test
	void startCopiesDefaultConfigAndLoadsSavedWhitelists() throws IOException {
		start();
		// The bundled default makes lobby the only priority server.
		assertEquals("[lobby]", savedConfig().getStringList("priorities").toString());
		run("whitelist add bob survival");
		start();
		// After the restart survival's list is loaded from the saved file. list prints each name
		// followed by a comma, and an empty list prints an empty line.
		assertTrue(run("whitelist list survival").contains("[console] bob,"));
		assertTrue(run("whitelist list lobby").contains("whitelisted on lobby\n[console] \n"));
	}

	@Test
	void noArgumentsShowsUsage() throws IOException {
		start();
		assertEquals("[console] Possible commands\n[console] /whitelist [on|off] {server name}\n"
				+ "[console] /whitelist [add|remove] <player> {server name}\n[console] /whitelist list {server name}\n",
				run("whitelist"));
	}

	@Test
	void onAndOffSwitchCurrentOrNamedServerAndSave() throws IOException {
		start();
		run("whitelist add alice lobby", "login alice");
		// With no server named, the sender's current server is used: alice logged in to lobby, so
		// lobby is switched on and survival stays off.
		assertTrue(run("as alice whitelist on").contains("[alice] Bungee-Whitelist > Whitelist turned on!"));
		assertTrue(savedConfig().getBoolean("servers.lobby.enabled"));
		assertFalse(savedConfig().getBoolean("servers.survival.enabled"));
		run("whitelist on survival");
		assertTrue(savedConfig().getBoolean("servers.survival.enabled"));
		assertTrue(run("whitelist off lobby").contains("Whitelist turned off!"));
		assertFalse(savedConfig().getBoolean("servers.lobby.enabled"));
	}

	@Test
	void addAndRemoveChangeTheListsAndSave() throws IOException {
		start();
		assertTrue(run("whitelist add bob lobby").contains("bob was added to lobby whitelist!"));
		assertEquals("[bob]", savedConfig().getStringList("servers.lobby.players").toString());
		run("login bob");
		// bob is on lobby, so carol is added to lobby.
		assertTrue(run("as bob whitelist add carol").contains("[bob] Bungee-Whitelist > carol was added to lobby whitelist!"));
		assertTrue(run("whitelist remove bob lobby").contains("bob was removed from lobby whitelist!"));
		assertEquals("[carol]", savedConfig().getStringList("servers.lobby.players").toString());
	}

	@Test
	void addAndRemoveTellWhatIsWrong() throws IOException {
		start();
		run("whitelist add bob lobby");
		assertTrue(run("whitelist add bob lobby").contains("bob is already in the list of lobby !"));
		assertTrue(run("whitelist remove dave lobby").contains("Couldn't find dave in the whitelist for lobby"));
		// An unknown server gets one message from add and remove and another from on.
		assertTrue(run("whitelist add bob nowhere").contains("nowhere is not a valid server."));
		assertTrue(run("whitelist on nowhere").contains("That isn't a valid server"));
		// all targets every server of the proxy.
		assertTrue(run("whitelist add dave all").contains("dave was added to all servers whitelist!"));
		assertEquals("[dave]", savedConfig().getStringList("servers.survival.players").toString());
		// Lists keep insertion order, so dave follows bob.
		assertEquals("[bob, dave]", savedConfig().getStringList("servers.lobby.players").toString());
		assertTrue(run("whitelist remove dave all").contains("dave was removed from all servers whitelist!"));
		assertEquals("[bob]", savedConfig().getStringList("servers.lobby.players").toString());
	}

	@Test
	void addOrRemoveAllSkipsTheServersWhereNothingIsToDo() throws IOException {
		start();
		run("whitelist add bob lobby", "whitelist add erin survival", "login bob");
		// With all, a server that already holds the player is skipped: bob is added only to
		// survival and erin only to lobby, and the sender is told which server already had erin.
		assertTrue(run("whitelist add bob all", "as bob whitelist add erin all").contains("[bob] Bungee-Whitelist > erin is already in the list of survival !"));
		assertEquals("[bob, erin]", savedConfig().getStringList("servers.lobby.players").toString());
		// erin comes before bob on survival because she was added there first.
		assertEquals("[erin, bob]", savedConfig().getStringList("servers.survival.players").toString());
		run("whitelist remove bob lobby", "whitelist remove erin survival");
		assertTrue(run("whitelist remove bob all", "as bob whitelist remove erin all").contains("erin was removed from all servers whitelist!"));
		// Removing with all skips servers without the player, and both lists end empty.
		assertEquals("[][]", savedConfig().getStringList("servers.lobby.players").toString() + savedConfig().getStringList("servers.survival.players"));
	}

	@Test
	void listShowsThePlayersOfAWhitelist() throws IOException {
		start();
		run("whitelist add alice survival", "whitelist add bob survival");
		assertEquals("[console] Bungee-Whitelist > Following players are whitelisted on survival\n[console] alice,bob,\n",
				run("whitelist list survival"));
	}

	@Test
	void connectToAServerWithItsWhitelistOnNeedsThePlayerOnIt() throws IOException {
		start();
		run("whitelist on survival", "login alice");
		// survival's whitelist is on and alice isn't on it, so she is refused and stays on lobby.
		String refused = run("connect alice survival");
		assertTrue(refused.contains("[alice] 4CR-Whitelist > You are not whitelisted on survival!"));
		assertTrue(refused.contains("[proxy] alice was not let onto survival and stays on lobby"));
		run("whitelist add alice survival");
		assertTrue(run("connect alice survival").contains("[proxy] alice is on survival"));
	}

	@Test
	void loginIsRefusedWhileAPriorityWhitelistIsOn() throws IOException {
		start();
		run("whitelist on lobby");
		// lobby is a priority server, so while its whitelist is on the login itself is refused,
		// not only the connect.
		assertTrue(run("login bob").contains("[proxy] bob was refused: The server is in maintenance.\nPlease try again later.\n"));
		run("whitelist add bob lobby");
		assertTrue(run("login bob").contains("[proxy] bob is on lobby"));
	}
}
