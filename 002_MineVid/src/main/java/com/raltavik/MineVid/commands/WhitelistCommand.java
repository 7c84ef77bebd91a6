/*
 * Handles the /whitelist proxy command by reading and changing the per-server WhitelistServer
 * entries that the plugin holds, and calls updateConfig after changes. execute branches first on
 * whether the sender is a connected player, then on the argument count, then on the lowercased
 * first argument. Players may leave out the server name and act on the server they are connected
 * to, while other senders must always name one. Every reply reuses one shared TextComponent, so
 * the method is synchronized to keep each set-text-then-send pair from interleaving with another
 * call.
 */
package com.raltavik.MineVid.commands;

import com.raltavik.MineVid.Whitelist;
import com.raltavik.MineVid.WhitelistServer;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class WhitelistCommand extends Command {

	private Whitelist main;
	/**
	 * Created once per command instance and rewritten before every sendMessage, so its text is
	 * only meaningful right after the setText that precedes each send.
	 */
	private TextComponent message = new TextComponent();
	/**
	 * Built once; translateAlternateColorCodes turns the & codes into the section-sign colour
	 * codes that chat uses.
	 */
	private String prefix = ChatColor.translateAlternateColorCodes('&',
			"&bBungee-Whitelist &3> &f");

	public WhitelistCommand(Whitelist plugin) {
		// The first argument is the command name and the second is the permission node the proxy
		// checks before it calls execute.
		super("whitelist", "whitelist.whitelist");
		main = plugin;
	}

	@Override
	public synchronized void execute(CommandSender commandSender, String[] args) {
		// Players get the current-server shortcuts below; any other sender, such as the console,
		// takes the else branch, which has no current server to fall back on.
		if (commandSender instanceof ProxiedPlayer) {
			ProxiedPlayer player = (ProxiedPlayer) commandSender;
			// Handled counts: 0 prints usage, 1 acts on the current server, 2 takes an action plus
			// either a server name or a player name, and 3 takes add or remove with a player and a
			// server; any other count sends nothing.
			switch (args.length) {
				case 0 : {
					// The first line goes out through commandSender and the rest through player;
					// in this branch both refer to the same sender.
					message.setText(format("&c&oPossible commands"));
					commandSender.sendMessage(message);
					message.setText(format("&c&o/whitelist [on|off] {server name}"));
					player.sendMessage(message);
					message.setText(format("&c&o/whitelist [add|remove] <player> {server name}"));
					player.sendMessage(message);
					message.setText(format("&c&o/whitelist list {server name}"));
					player.sendMessage(message);
					break;
				}
				case 1 : {
					switch (args[0].toLowerCase()) {
						case "on" : {
							// The entry is looked up by the name of the backend server the player
							// is on, with no containsKey check as in the two-argument form;
							// updateConfig follows the change.
							main.getWhitelists().get(player.getServer().getInfo().getName()).toggleEnabled(true);
							main.updateConfig();
							message.setText(prefix + ChatColor.GREEN + "Whitelist turned on!");
							player.sendMessage(message);
							break;
						}
						case "off" : {
							main.getWhitelists().get(player.getServer().getInfo().getName()).toggleEnabled(false);
							main.updateConfig();
							message.setText(prefix + ChatColor.RED + "Whitelist turned off!");
							player.sendMessage(message);
							break;
						}
						case "list" : {
							StringBuilder sb = new StringBuilder();
							// Builds a comma-separated list with a trailing comma: for players a
							// and b the text is "a,b,", and an empty whitelist sends an empty
							// line.
							for (String name : main.getWhitelists().get(player.getServer().getInfo().getName())
									.getWhitelistedPlayers()) {
								sb.append(name).append(",");
							}
							// The header and the list go out as two separate messages that share
							// the one component.
							message.setText(prefix + ChatColor.AQUA
									+ "Following players are whitelisted on "
									+ player.getServer().getInfo().getName());
							player.sendMessage(message);
							message.setText(sb.toString());
							player.sendMessage(message);
							break;
						}
						// Covers any other single argument, including add and remove, which need a
						// player name.
						default : {
							message.setText(prefix + ChatColor.RED
									+ "Wrong command. Please use /whitelist [on|off|list]");
							player.sendMessage(message);
						}
					}
					break;
				}
				case 2 : {
					// Lowercased before lookup, so "Lobby" is looked up as "lobby"; only on, off
					// and list use it, while add and remove read args[1] as a player name.
					String chosenServer = args[1].toLowerCase();

					switch (args[0].toLowerCase()) {
						case "on" : {
							// containsKey is checked first, so an unknown name gets an error reply
							// and nothing is changed or saved.
							if (main.getWhitelists().containsKey(chosenServer)) {
								main.getWhitelists().get(chosenServer).toggleEnabled(true);
								main.updateConfig();
								message.setText(prefix + ChatColor.GREEN + "Whitelist turned on!");
								player.sendMessage(message);
							} else {
								message.setText(prefix + ChatColor.RED + "That isn't a valid server");
								player.sendMessage(message);
							}
							break;
						}
						case "off" : {
							if (main.getWhitelists().containsKey(chosenServer)) {
								main.getWhitelists().get(chosenServer).toggleEnabled(false);
								main.updateConfig();
								message.setText(prefix + ChatColor.GREEN + "Whitelist turned off!");
								player.sendMessage(message);
							} else {
								message.setText(prefix + ChatColor.RED + "That isn't a valid server");
								player.sendMessage(message);
							}
							break;
						}
						case "add" : {
							// The two-argument add targets the server the player is on, and
							// args[1] is the player name, as typed.
							String server = player.getServer().getInfo().getName();
							// contains compares with equals, so a name that differs only in case
							// counts as a new entry.
							if (this.main.getWhitelists().get(server).getWhitelistedPlayers()
									.contains(args[1])) {
								message.setText(prefix + ChatColor.RED + args[1] + " is already in the list of " + server + " !");
								player.sendMessage(message);
								// Returning skips updateConfig because nothing changed; the same
								// guard is used on the other single-server add and remove paths.
								return;
							}
							this.main.getWhitelists().get(server).addPlayer(args[1]);
							message.setText(prefix + ChatColor.GREEN + args[1]
									+ " was added to " + server
									+ " whitelist!");
							player.sendMessage(message);
							main.updateConfig();
							break;
						}
						case "remove" : {
							// Same targeting as add: the current server, with args[1] as the
							// player to remove.
							String ser = player.getServer().getInfo().getName();

							// Only a name already present is removed; otherwise the sender is told
							// and the method returns without saving.
							if (!this.main.getWhitelists().get(ser).getWhitelistedPlayers()
									.contains(args[1])) {
								message.setText(prefix + ChatColor.RED + " Couldn't find " + args[1]
										+ " in the whitelist for " + ser);
								player.sendMessage(message);
								return;
							}
							this.main.getWhitelists().get(ser).removePlayer(args[1]);
							message.setText(prefix + ChatColor.GREEN + args[1]
									+ " was removed from " + ser + " whitelist!");
							player.sendMessage(message);
							main.updateConfig();
							break;
						}
						case "list" : {
							// Unlike the one-argument list, this checks the lowercased name before
							// reading the entry.
							if (main.getWhitelists().containsKey(chosenServer)) {
								StringBuilder sb = new StringBuilder();
								for (String name : main.getWhitelists().get(chosenServer)
										.getWhitelistedPlayers()) {
									sb.append(name).append(",");
								}
								message.setText(prefix + ChatColor.AQUA
										+ "Following players are whitelisted on "
										+ chosenServer);
								player.sendMessage(message);
								message.setText(sb.toString());
								player.sendMessage(message);
							} else {
								message.setText(prefix + ChatColor.RED + "That isn't a valid server");
								player.sendMessage(message);
							}
							break;
						}
						default : {
							message.setText(prefix + ChatColor.RED + "You used the wrong command!" );
							player.sendMessage(message);

						}
					}
					break;
				}
				case 3 : {
					// args[2] is used as typed, with no lowercasing, unlike the two-argument form;
					// "all" in any letter case selects every server.
					String playerName = args[1];
					String server = args[2];

					// Only add and remove are handled here; any other action with three arguments
					// gets no reply.
					switch (args[0].toLowerCase()) {
						case "add" : {
							if (server.equalsIgnoreCase("all")) {
								// Each server is handled on its own. With servers lobby and
								// survival and the name already on lobby, lobby gets a notice and
								// is skipped, survival gets the name, and then the all-servers
								// success message and one updateConfig follow, even if every
								// server was skipped.
								for (String ser : main.getWhitelists().keySet()) {
									if (this.main.getWhitelists().get(ser).getWhitelistedPlayers()
											.contains(playerName)) {
										message.setText(prefix + ChatColor.RED + args[1]
												+ " is already in the list of " + ser + " !");
										player.sendMessage(message);
										continue;
									}
									this.main.getWhitelists().get(ser).addPlayer(playerName);
								}
								message.setText(prefix + ChatColor.GREEN + playerName
										+ " was added to all servers whitelist!");
								main.updateConfig();
								player.sendMessage(message);
							} else if (main.getWhitelists().containsKey(server)) {
								if (this.main.getWhitelists().get(server).getWhitelistedPlayers()
										.contains(playerName)) {
									message.setText(prefix + ChatColor.RED + args[1]
											+ " is already in the list of " + server + " !");
									player.sendMessage(message);
									return;
								}
								this.main.getWhitelists().get(server).addPlayer(playerName);
								message.setText(prefix + ChatColor.GREEN + playerName
										+ " was added to " + server
										+ " whitelist!");
								player.sendMessage(message);
								main.updateConfig();
							} else {
								message.setText(prefix + ChatColor.RED + server
										+ " is not a valid server.");
								player.sendMessage(message);
							}
							break;
						}
						case "remove" : {
							if (server.equalsIgnoreCase("all")) {
								// Mirrors add: servers lacking the name get a notice and are
								// skipped, and the success message and a single save still follow.
								for (String ser : main.getWhitelists().keySet()) {
									if (!this.main.getWhitelists().get(ser).getWhitelistedPlayers()
											.contains(playerName)) {
										message.setText(prefix + ChatColor.RED + " Couldn't find "
												+ args[1] + " in the whitelist for " + ser);
										player.sendMessage(message);
										continue;
									}
									this.main.getWhitelists().get(ser).removePlayer(playerName);
								}
								message.setText(prefix + ChatColor.GREEN + playerName
										+ " was removed from all servers whitelist!");
								main.updateConfig();
								player.sendMessage(message);
							} else if (main.getWhitelists().containsKey(server)) {
								if (!this.main.getWhitelists().get(server).getWhitelistedPlayers()
										.contains(playerName)) {
									message.setText(prefix + ChatColor.RED + " Couldn't find "
											+ playerName + " in the whitelist for " + server);
									player.sendMessage(message);
									return;
								}
								this.main.getWhitelists().get(server).removePlayer(playerName);
								message.setText(prefix + ChatColor.GREEN + playerName
										+ " was removed from " + server + " whitelist!");
								player.sendMessage(message);
								main.updateConfig();
							} else {
								message.setText(prefix + ChatColor.RED + server
										+ " is not a valid server.");
								player.sendMessage(message);
							}
							break;
						}
					}
					break;
				}
			}
		} else {
			// There is no one-argument case here because a non-player sender has no current
			// server, so one argument, like more than three, sends nothing.
			switch (args.length) {
				case 0 : {
					message.setText(format("&c&oPossible commands"));
					commandSender.sendMessage(message);
					message.setText(format("&c&o/whitelist [on|off] {server name}"));
					commandSender.sendMessage(message);
					message.setText(format("&c&o/whitelist [add|remove] <player> {server name}"));
					commandSender.sendMessage(message);
					message.setText(format("&c&o/whitelist list {server name}"));
					commandSender.sendMessage(message);
					break;
				}
				case 2 : {
					// Lowercased as in the player branch, and used only by on, off and list.
					String chosenServer = args[1].toLowerCase();

					switch (args[0].toLowerCase()) {
						case "on" : {
							if (main.getWhitelists().containsKey(chosenServer)) {
								main.getWhitelists().get(chosenServer).toggleEnabled(true);
								main.updateConfig();
								message.setText(prefix + ChatColor.GREEN + "Whitelist turned on!");
								commandSender.sendMessage(message);
							} else {
								message.setText(prefix + ChatColor.RED + "That isn't a valid server");
								commandSender.sendMessage(message);
							}
							break;
						}
						case "off" : {
							if (main.getWhitelists().containsKey(chosenServer)) {
								main.getWhitelists().get(chosenServer).toggleEnabled(false);
								main.updateConfig();
								message.setText(prefix + ChatColor.GREEN + "Whitelist turned off!");
								commandSender.sendMessage(message);
							} else {
								message.setText(prefix + ChatColor.RED + "That isn't a valid server");
								commandSender.sendMessage(message);
							}
							break;
						}
						case "list" : {
							if (main.getWhitelists().containsKey(chosenServer)) {
								StringBuilder sb = new StringBuilder();
								for (String name : main.getWhitelists().get(chosenServer)
										.getWhitelistedPlayers()) {
									sb.append(name).append(",");
								}
								message.setText(prefix + ChatColor.AQUA
										+ "Following players are whitelisted on "
										+ chosenServer);
								commandSender.sendMessage(message);
								message.setText(sb.toString());
								commandSender.sendMessage(message);
							} else {
								message.setText(prefix + ChatColor.RED + "That isn't a valid server");
								commandSender.sendMessage(message);
							}
							break;
						}
						default : {
							message.setText(prefix + ChatColor.RED + "You used the wrong command!" );
							commandSender.sendMessage(message);
							// This return has the same effect as break, since nothing runs after
							// the outer switch.
							return;
						}
					}
					break;
				}
				// Same add and remove logic as the player branch, with replies sent to
				// commandSender.
				case 3 : {
					String playerName = args[1];
					String server = args[2];

					switch (args[0].toLowerCase()) {
						case "add" : {
							if (server.equalsIgnoreCase("all")) {
								for (String ser : main.getWhitelists().keySet()) {
									if (this.main.getWhitelists().get(ser).getWhitelistedPlayers()
											.contains(playerName)) {
										message.setText(prefix + ChatColor.RED + args[1]
												+ " is already in the list of " + ser + " !");
										commandSender.sendMessage(message);
										continue;
									}
									this.main.getWhitelists().get(ser).addPlayer(playerName);
								}
								message.setText(prefix + ChatColor.GREEN + playerName
										+ " was added to all servers whitelist!");
								main.updateConfig();
								commandSender.sendMessage(message);
							} else if (main.getWhitelists().containsKey(server)) {
								if (this.main.getWhitelists().get(server).getWhitelistedPlayers()
										.contains(playerName)) {
									message.setText(prefix + ChatColor.RED + args[1]
											+ " is already in the list of " + server + " !");
									commandSender.sendMessage(message);
									return;
								}
								this.main.getWhitelists().get(server).addPlayer(playerName);
								message.setText(prefix + ChatColor.GREEN + playerName
										+ " was added to " + server
										+ " whitelist!");
								commandSender.sendMessage(message);
								main.updateConfig();
							} else {
								message.setText(prefix + ChatColor.RED + server
										+ " is not a valid server.");
								commandSender.sendMessage(message);
							}
							break;
						}
						case "remove" : {
							if (server.equalsIgnoreCase("all")) {
								for (String ser : main.getWhitelists().keySet()) {
									if (!this.main.getWhitelists().get(ser).getWhitelistedPlayers()
											.contains(playerName)) {
										message.setText(prefix + ChatColor.RED + " Couldn't find "
												+ args[1] + " in the whitelist for " + ser);
										commandSender.sendMessage(message);
										continue;
									}
									this.main.getWhitelists().get(ser).removePlayer(playerName);
								}
								message.setText(prefix + ChatColor.GREEN + playerName
										+ " was removed from all servers whitelist!");
								main.updateConfig();
								commandSender.sendMessage(message);
							} else if (main.getWhitelists().containsKey(server)) {
								if (!this.main.getWhitelists().get(server).getWhitelistedPlayers()
										.contains(playerName)) {
									message.setText(prefix + ChatColor.RED + " Couldn't find "
											+ playerName + " in the whitelist for " + server);
									commandSender.sendMessage(message);
									return;
								}
								this.main.getWhitelists().get(server).removePlayer(playerName);
								message.setText(prefix + ChatColor.GREEN + playerName
										+ " was removed from " + server + " whitelist!");
								commandSender.sendMessage(message);
								main.updateConfig();
							} else {
								message.setText(prefix + ChatColor.RED + server
										+ " is not a valid server.");
								commandSender.sendMessage(message);
							}
							break;
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * An empty input would give the literal text "null", but every call here passes a non-empty
	 * literal, so only the colour translation runs.
	 */
	private String format(String input) {
		return input.isEmpty() ? "null" : ChatColor.translateAlternateColorCodes('&', input);
	}
}
