// Stand-in for the WorldGuard plug-in, which is not served here: only the members that are called.
package com.sk89q.worldguard.protection.flags;

public class StateFlag {

	public enum State {
		ALLOW, DENY
	}
}
