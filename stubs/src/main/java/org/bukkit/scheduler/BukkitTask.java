// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.scheduler;

public interface BukkitTask {

	int getTaskId();
}
