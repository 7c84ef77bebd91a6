// Stand-in for the Bukkit API, which is not served here: only the members that are called.
package org.bukkit.command;

public class Command {

	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
