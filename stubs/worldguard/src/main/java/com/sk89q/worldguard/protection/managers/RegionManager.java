// Stand-in for the WorldGuard plug-in, which is not served here: only the members that are called.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;

/**
 * The regions of one world.
 */
public class RegionManager {

	private final List<ProtectedRegion> regions;

	public RegionManager(List<ProtectedRegion> regions) {
		this.regions = regions;
	}

	/**
	 * @return the regions that contain the location
	 */
	public ApplicableRegionSet getApplicableRegions(Location location) {
		Set<ProtectedRegion> applicable = new LinkedHashSet<>();
		for (ProtectedRegion region : regions) {
			if (region.contains(location)) {
				applicable.add(region);
			}
		}
		return new ApplicableRegionSet(applicable);
	}
}
