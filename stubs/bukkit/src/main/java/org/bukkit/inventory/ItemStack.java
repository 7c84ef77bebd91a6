// Stand-in for the Bukkit API, which is not served here: only the members that are called.
package org.bukkit.inventory;

public class ItemStack {

	private final String type;
	private final int amount;

	/**
	 * @param type the item's name, e.g. "diamond"
	 */
	public ItemStack(String type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	@Override
	public String toString() {
		return amount + " " + type;
	}
}
