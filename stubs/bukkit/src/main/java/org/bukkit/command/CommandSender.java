// Stand-in for the Bukkit API, which is not served here: only the members that are called.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);
}
