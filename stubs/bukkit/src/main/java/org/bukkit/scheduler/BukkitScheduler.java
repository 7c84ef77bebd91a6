// Stand-in for the Bukkit API, which is not served here: only the members that are called.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private final List<Runnable> tasks = new ArrayList<>();
	private final List<long[]> timings = new ArrayList<>();
	private long currentTick;

	/**
	 * Runs the task on the server's ticks, first after the delay, then every period.
	 * @return the task's id
	 */
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(task);
		timings.add(new long[] {currentTick + delay, period});
		return tasks.size();
	}

	/**
	 * One server tick: runs the tasks that are due.
	 */
	public void tick() {
		currentTick++;
		for (int i = 0; i < tasks.size(); i++) {
			long[] timing = timings.get(i);
			if (timing[0] == currentTick) {
				timing[0] += timing[1];
				try {
					tasks.get(i).run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
