// Stand-in for the WorldGuard plug-in, which is not served here: only the members that are called.
package com.sk89q.worldguard;

/**
 * A player as region queries see it; the stand-in's regions have no members, so it holds nothing.
 */
public class LocalPlayer {
}
