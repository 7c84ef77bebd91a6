/*
 * Tests the combat-tag plug-in end to end. Each scenario boots a fresh StandInServer with the
 * packaged plug-in jar, plus the WorldGuard and LiteBans jars when chosen, then drives it with
 * console lines and checks the printed text. start builds a new plugins folder, writes the region
 * file and an edited copy of the default config, and starts the server. run must come after start,
 * because it feeds lines to the current server. Both methods reset the shared output buffer, so
 * each returns only what its own call printed. A static URL handler answers every https request
 * with remoteVersion, so the update-check tests set that field before start.
 */
package com.raltavik.MineVid;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.bukkit.StandInServer;

/**
 * Runs the packaged plug-in jar on the stand-in server with the WorldGuard stand-in, whose regions
 * are: arena (PvP allowed), duel (allowed, but a disabled region), peace (denied) and hell (allowed,
 * in the disabled world nether); elsewhere no region sets PvP.
 */
class ACLIT {

	/**
	 * YAML written to WorldGuard/regions.yml. The x ranges 0–50, 100–150 and 200–250 keep the
	 * regions in world apart, so a player's x picks the region: x 10 is in arena, x 110 in duel, x
	 * 210 in peace and x 500 in none.
	 */
	private static final String REGIONS = "arena: {world: world, min: [0, 0, 0], max: [50, 255, 50], pvp: allow}\n"
			+ "duel: {world: world, min: [100, 0, 0], max: [150, 255, 50], pvp: allow}\n"
			+ "peace: {world: world, min: [200, 0, 0], max: [250, 255, 50], pvp: deny}\n"
			+ "hell: {world: nether, min: [0, 0, 0], max: [50, 255, 50], pvp: allow}\n";
	/**
	 * Both players join inside arena (x 10 and x 12), and the hit between them should tag both.
	 */
	private static final String[] FIGHT = {"join alice world 10 64 10", "join bob world 12 64 10", "hit alice bob"};
	/**
	 * Tags bob, makes him quit while tagged, then rejoin at the same spot; the tests look for the
	 * punishment message in the output of the respawn line.
	 */
	private static final String[] COMBAT_LOG = {"join alice world 10 64 10", "join bob world 12 64 10", "hit alice bob", "quit bob", "join bob world 12 64 10", "respawn bob"};

	/** The version the update check reads: the tests answer it, so none reaches the network. */
	private static String remoteVersion;

	static {
		// URL.setURLStreamHandlerFactory may be called only once per JVM and throws an Error on a
		// second call, so it sits in a static block. Returning null for other protocols keeps
		// their default handlers.
		URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) {
				// Every https URL gets this connection whatever its host or path, so the plug-in's
				// update check reads remoteVersion as the response body.
				return new HttpURLConnection(url) {
					@Override
					public InputStream getInputStream() {
						// remoteVersion has to be set before the plug-in makes its request; while
						// it is still null this line throws NullPointerException.
						return new ByteArrayInputStream(remoteVersion.getBytes());
					}
					@Override
					public void connect() {
					}
					@Override
					public void disconnect() {
					}
					@Override
					public boolean usingProxy() {
						return false;
					}
				};
			}
		});
	}

	@TempDir
	Path dir;

	/**
	 * Read at each start, so a test can clear it between two starts to boot a server without the
	 * WorldGuard jar.
	 */
	private boolean withWorldGuard = true;
	private boolean withLiteBans;
	/**
	 * One buffer serves every server in a test; start and run reset it before they collect text.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private StandInServer server;

	/**
	 * Starts a new server whose ACL config is the default one with each pair of texts replaced, the
	 * disabled world and region set; with null, it has no config yet.
	 */
	private String start(String... changes) throws IOException {
		// A new subfolder for each call, so several starts in one test never share a plugins
		// folder or a saved config.
		Path plugins = Files.createTempDirectory(dir, "server").resolve("plugins");
		Files.createDirectories(plugins.resolve("WorldGuard"));
		Files.write(plugins.resolve("WorldGuard/regions.yml"), REGIONS.getBytes());
		// The jar paths come from system properties; if a property is unset, Paths.get receives
		// null and throws NullPointerException.
		copy(System.getProperty("plugin.jar"), plugins);
		if (withWorldGuard) {
			copy(System.getProperty("worldguard.jar"), plugins);
		}
		if (withLiteBans) {
			copy(System.getProperty("litebans.jar"), plugins);
		}
		// start((String[]) null) skips this block, so the plug-in has to write its own config.
		// start() with no arguments gives an empty array, which still writes the default config
		// with only the disabled world and region set.
		if (changes != null) {
			// The relative path only resolves when the working directory is the project root.
			String config = new String(Files.readAllBytes(Paths.get("src/main/resources/config.yml")))
					.replace("disabled-regions: []", "disabled-regions: [duel]").replace("disabled-worlds: []", "disabled-worlds: [nether]");
			// changes is read as pairs of old and new text, e.g. "amount-warnings: 2" then
			// "amount-warnings: 0"; an odd count throws ArrayIndexOutOfBoundsException at
			// changes[i + 1].
			for (int i = 0; i < changes.length; i += 2) {
				config = config.replace(changes[i], changes[i + 1]);
			}
			Files.createDirectories(plugins.resolve("ACL"));
			Files.write(plugins.resolve("ACL/config.yml"), config.getBytes());
		}
		// Reset before the server is built, so the returned text holds only this start's log, such
		// as the update-check result.
		output.reset();
		server = new StandInServer(plugins.toFile(), new PrintStream(output, true));
		server.start();
		return output.toString();
	}

	private static void copy(String jar, Path plugins) throws IOException {
		// Keeps the jar's own file name; Files.copy throws if a file of that name is already
		// there.
		Files.copy(Paths.get(jar), plugins.resolve(Paths.get(jar).getFileName()));
	}

	/** Feeds console lines and returns what was printed since the last call. */
	private String run(String... lines) {
		output.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return output.toString();
	}

	@Test
	void startCopiesTheDefaultConfigAndRunsListenerAndTimer() throws IOException {
		// The no-config path: the plug-in must copy its bundled config byte for byte.
		assertTrue(start((String[]) null).contains("[log] [ACL] Events registered!"));
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/resources/config.yml")),
				Files.readAllBytes(server.getPluginsFolder().toPath().resolve("ACL/config.yml")));
		run(FIGHT);
		assertTrue(run("wait 5").contains("[bob action bar] Combat: 10 seconds left"));
	}

	@Test
	void aHitWherePvpIsAllowedOrUnsetTagsBoth() throws IOException {
		start();
		String out = run(FIGHT);
		assertTrue(out.contains("[alice action bar] You are now in combat! Do not log out."));
		assertTrue(out.contains("[bob action bar] You are now in combat! Do not log out."));
		// x 500 lies outside every region, so no region sets PvP, and the hit still tags both
		// players.
		out = run("join i world 500 64 500", "join j world 501 64 500", "hit i j");
		assertTrue(out.contains("[i action bar] You are now in combat!") && out.contains("[j action bar] You are now in combat!"));
	}

	@Test
	void noTagInADisabledWorldOrRegionWherePvpIsDeniedForOpsOrWithoutWorldGuard() throws IOException {
		start();
		// Three cases that must not tag: nether is a disabled world, x 110 is in the disabled
		// region duel, and x 210 is in peace, where PvP is denied.
		assertFalse(run("join a nether 10 64 10", "join b nether 11 64 10", "hit a b", "join c world 110 64 10", "join d world 111 64 10", "hit c d",
				"join e world 210 64 10", "join f world 211 64 10", "hit e f").contains("action bar"));
		// carol is an op and is never tagged, but dave, the other fighter, still is.
		String out = run("op carol", "join carol world 10 64 10", "join dave world 11 64 10", "hit dave carol");
		assertTrue(out.contains("[dave action bar] You are now in combat!"));
		assertFalse(out.contains("[carol action bar]"));
		withWorldGuard = false;
		start();
		assertFalse(run(FIGHT).contains("action bar"));
	}

	@Test
	void countdownShowsTheTimeLeftEveryFiveSecondsAndUntagsAtZero() throws IOException {
		start();
		run(FIGHT);
		// The countdown prints every five seconds: nothing at 4 s, 10 left at 5 s, 5 left at 10 s,
		// then an untag by 15 s, which gives a 15-second timer.
		assertFalse(run("wait 4").contains("seconds left"));
		assertTrue(run("wait 1").contains("[bob action bar] Combat: 10 seconds left"));
		String out = run("wait 10");
		assertTrue(out.contains("[bob action bar] Combat: 5 seconds left"));
		assertTrue(out.contains("action bar] You are no longer in combat."));
		run("wait 1");
		// One second after the untag, /spawn is no longer blocked.
		assertTrue(run("cmd bob /spawn").contains("bob ran /spawn"));
	}

	@Test
	void movingToAnotherBlockStopsTheCountdownForThatSecond() throws IOException {
		start();
		run(FIGHT);
		// 12.5 and 12 fall in the same block, so this move prints nothing; x 13 is a new block and
		// stops the count for that second.
		assertEquals("", run("move bob 12.5 64 10.5"));
		assertTrue(run("move bob 13 64 10").contains("[bob action bar] Your combat timer stops while you run!"));
		// bob's count lost one second, so at 5 s only alice shows 10 left, and bob reaches it one
		// second later.
		String out = run("wait 5");
		assertTrue(out.contains("[alice action bar] Combat: 10 seconds left"));
		assertFalse(out.contains("[bob action bar] Combat"));
		assertTrue(run("wait 1").contains("[bob action bar] Combat: 10 seconds left"));
	}

	@Test
	void aTaggedPlayersCommandsOutsideTheWhitelistAreCancelled() throws IOException {
		start();
		run(FIGHT);
		// The refusal repeats the whole command line. /msg passes for a tagged player, and an
		// untagged player (carol) runs /spawn freely.
		String out = run("cmd bob /spawn now");
		assertTrue(out.contains("[bob] [ACL] You cannot use /spawn now in combat."));
		assertTrue(out.contains("bob's command /spawn now was cancelled"));
		assertTrue(run("cmd bob /msg alice hi").contains("bob ran /msg alice hi"));
		assertTrue(run("join carol", "cmd carol /spawn").contains("carol ran /spawn"));
	}

	@Test
	void aTaggedPlayerWhoQuitsIsKilledAndTheirItemsDropped() throws IOException {
		start();
		// The death and the drop of bob's three diamonds are printed before "left", so the kill
		// happens while bob is still online.
		String out = run("join alice world 10 64 10", "join bob world 12 64 10", "give bob diamond 3", "hit alice bob", "quit bob");
		assertTrue(out.contains("[server] bob died\n[server] 3 diamond dropped at world 12.0 64.0 10.0\n[server] bob left"));
		assertTrue(run("join bob world 12 64 10", "respawn bob").contains("[bob] [ACL] You logged out in combat!"));
		// A quit by an untagged player kills no one.
		assertFalse(run("join carol", "give carol diamond 1", "quit carol").contains("died"));
	}

	@Test
	void warnedOnceThenBannedOnTheServerBanList() throws IOException {
		//The default amount-warnings is 2
		start();
		assertTrue(run(COMBAT_LOG).contains("[bob] [ACL] You logged out in combat!"));
		// The warning is shown once, not on every later respawn.
		assertFalse(run("respawn bob").contains("You logged out"));
		// Two hits tag bob again. With the default of 2 warnings, this second combat log kicks him
		// and bans him for good on the server ban list, and a later join is refused.
		String out = run("hit alice bob", "hit alice bob", "quit bob", "join bob", "respawn bob");
		assertTrue(out.contains("[bob kicked] You have been banned by AntiCombatLog for: Logging out in combat"));
		assertTrue(out.contains("bob is banned by AntiCombatLog for good: Logging out in combat"));
		assertTrue(run("join bob").contains("bob can't join, banned: Logging out in combat"));
	}

	@Test
	void punishmentRulesAtZeroWarningsAndSwitchedOff() throws IOException {
		// amount-warnings 0 punishes the first combat log with a kick, warnings 1 with
		// allow-banning false never kicks, and allow-punishments false sends no ACL message at
		// all.
		start("amount-warnings: 2", "amount-warnings: 0");
		assertTrue(run(COMBAT_LOG).contains("[bob kicked]"));
		start("amount-warnings: 2", "amount-warnings: 1", "allow-banning: true", "allow-banning: false");
		assertFalse(run(COMBAT_LOG).contains("bob kicked"));
		start("allow-punishments: true", "allow-punishments: false");
		assertFalse(run(COMBAT_LOG).contains("[bob] [ACL]"));
	}

	@Test
	void withLiteBansTheBanIsItsConsoleBanForTheDaysOrForGood() throws IOException {
		withLiteBans = true;
		start("amount-warnings: 2", "amount-warnings: 0");
		String out = run(COMBAT_LOG);
		// With LiteBans and the default of 7 days, the expected date is today plus 7 in UTC.
		assertTrue(out.contains("bob is banned by AntiCombatLog until " + LocalDate.now(ZoneOffset.UTC).plusDays(7)));
		assertTrue(out.contains("[bob kicked] Logging out in combat"));
		// days-banned -1 turns the LiteBans ban into a ban for good.
		start("amount-warnings: 2", "amount-warnings: 0", "days-banned: 7", "days-banned: -1");
		assertTrue(run(COMBAT_LOG).contains("bob is banned by AntiCombatLog for good: Logging out in combat"));
	}

	@Test
	void deathEndsTheTag() throws IOException {
		start();
		run(FIGHT);
		// Death ends the tag, so /spawn goes through right away.
		run("kill bob");
		assertTrue(run("cmd bob /spawn").contains("bob ran /spawn"));
	}

	@Test
	void opsAreToldOnJoinWhenTheUpdateCheckFindsAnUpdate() throws IOException {
		// Set before start, because the check runs during start; the test expects 2.0 to count as
		// an update and 1.0 not to.
		remoteVersion = "2.0";
		assertTrue(start("updatechecker: false", "updatechecker: true").contains("There is an update available!"));
		String out = run("op alice", "join alice", "join bob");
		assertTrue(out.contains("[alice] [ACL] An update is available."));
		// Only ops are told about the update, so bob receives nothing.
		assertFalse(out.contains("[bob]"));
		remoteVersion = "1.0";
		assertTrue(start("updatechecker: false", "updatechecker: true").contains("Everything is up to date!"));
		assertFalse(run("op alice", "join alice").contains("[alice]"));
	}

	@Test
	void updatecheckerFalseLeavesTheCheckDisabled() throws Exception {
		remoteVersion = "2.0";
		assertFalse(start().contains("update"));
		// Loaded through the plug-in's own class loader, so the test reads the static state of the
		// copy the server runs; getResult is static, hence invoke(null).
		Class<?> updateHandler = server.getPluginManager().getPlugin("ACL").getClass().getClassLoader()
				.loadClass("com.raltavik.MineVid.handlers.UpdateHandler");
		assertEquals("DISABLED", String.valueOf(updateHandler.getMethod("getResult").invoke(null)));
	}
}
