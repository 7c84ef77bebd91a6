// Stand-in for the WorldGuard plug-in, which is not served here: only the members that are called.
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Set;

public class ApplicableRegionSet {

	private final Set<ProtectedRegion> regions;

	public ApplicableRegionSet(Set<ProtectedRegion> regions) {
		this.regions = regions;
	}

	public Set<ProtectedRegion> getRegions() {
		return regions;
	}

	/**
	 * @return null when no region here sets the flags, DENY when one denies, else ALLOW
	 */
	public StateFlag.State queryState(LocalPlayer player, StateFlag... flags) {
		StateFlag.State state = null;
		for (ProtectedRegion region : regions) {
			for (StateFlag flag : flags) {
				StateFlag.State regionState = region.getFlag(flag);
				if (regionState == StateFlag.State.DENY) {
					return regionState;
				}
				if (regionState != null) {
					state = regionState;
				}
			}
		}
		return state;
	}
}
