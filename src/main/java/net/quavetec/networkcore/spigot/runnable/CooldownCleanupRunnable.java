/*
 * Deletes expired cooldowns through the user manager each time it runs; how often depends on how
 * the task is scheduled.
 */
package net.quavetec.networkcore.spigot.runnable;

import net.quavetec.networkcore.spigot.NetworkSpigot;

import org.bukkit.scheduler.BukkitRunnable;

public class CooldownCleanupRunnable extends BukkitRunnable {

	private final NetworkSpigot plugin;

	public CooldownCleanupRunnable(NetworkSpigot networkCore) {
		this.plugin = networkCore;
	}

	@Override
	public void run() {
		this.plugin.getUserManager().deleteExpiredCooldowns();
	}

}
