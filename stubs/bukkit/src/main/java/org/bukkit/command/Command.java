// Stand-in for the Bukkit API, which is not served here: only the members that are called.
package org.bukkit.command;

public class Command {

	/**
	 * @param name the command's label, e.g. "ban"
	 */
	public Command(String name) {
	}
}
