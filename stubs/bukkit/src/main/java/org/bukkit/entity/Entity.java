// Stand-in for the Bukkit API, which is not served here: only the members that are called.
package org.bukkit.entity;

public interface Entity {
}
