// Stand-in for the WorldGuard plug-in, which is not served here: only the members that are called.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.flags.StateFlag;

import java.util.List;

import org.bukkit.Location;

/**
 * A box between two corners, with its pvp flag (allow, deny, or null for unset).
 */
public class ProtectedRegion {

	private final String id;
	private final String worldName;
	private final List<Number> min;
	private final List<Number> max;
	private final StateFlag.State pvp;

	public ProtectedRegion(String id, String worldName, List<Number> min, List<Number> max, String pvp) {
		this.id = id;
		this.worldName = worldName;
		this.min = min;
		this.max = max;
		this.pvp = pvp == null ? null : StateFlag.State.valueOf(pvp.toUpperCase());
	}

	public String getId() {
		return id;
	}

	public String getWorldName() {
		return worldName;
	}

	public StateFlag.State getFlag(StateFlag flag) {
		return flag == DefaultFlag.PVP ? pvp : null;
	}

	public boolean contains(Location location) {
		double[] point = {location.getX(), location.getY(), location.getZ()};
		for (int axis = 0; axis < 3; axis++) {
			if (point[axis] < min.get(axis).doubleValue() || point[axis] >= max.get(axis).doubleValue() + 1) {
				return false;
			}
		}
		return true;
	}
}
