// Stand-in for the Bukkit API, which is not served here: only the members that are called.
package org.bukkit;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BanList {

	public enum Type {
		NAME
	}

	private final Server server;
	private final Map<String, String> reasons = new HashMap<>();
	private final Map<String, Date> expiries = new HashMap<>();

	BanList(Server server) {
		this.server = server;
	}

	/**
	 * @param expires null for a ban for good
	 */
	public void addBan(String target, String reason, Date expires, String source) {
		reasons.put(target, reason);
		expiries.put(target, expires);
		server.print("server", target + " is banned by " + source + (expires == null ? " for good" : " until " + expires.toInstant()) + ": " + reason);
	}

	/**
	 * @return the reason of the ban in force on the player, or null
	 */
	public String getBanReason(String target) {
		Date expires = expiries.get(target);
		return expires != null && expires.before(new Date()) ? null : reasons.get(target);
	}
}
