// Stand-in for the Bukkit API, which is not served here: only the members that are called.
package org.bukkit;

import java.util.Objects;

import org.bukkit.block.Block;

public class Location {

	private final World world;
	private final double x;
	private final double y;
	private final double z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	/**
	 * @return the block this location is in, whose location is its corner
	 */
	public Block getBlock() {
		return new Block(new Location(world, Math.floor(x), Math.floor(y), Math.floor(z)));
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Location)) {
			return false;
		}
		Location location = (Location) other;
		return world == location.world && x == location.x && y == location.y && z == location.z;
	}

	@Override
	public int hashCode() {
		return Objects.hash(world, x, y, z);
	}

	@Override
	public String toString() {
		return world.getName() + " " + x + " " + y + " " + z;
	}
}
