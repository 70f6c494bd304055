// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

	private BukkitTask task;

	public synchronized void cancel() throws IllegalStateException {
		Bukkit.getScheduler().cancelTask(this.getTaskId());
	}

	public synchronized BukkitTask runTask(final Plugin plugin) throws IllegalArgumentException, IllegalStateException {
		this.checkNotYetScheduled();
		return this.setupTask(Bukkit.getScheduler().runTask(plugin, this));
	}

	public synchronized BukkitTask runTaskAsynchronously(final Plugin plugin) throws IllegalArgumentException, IllegalStateException {
		this.checkNotYetScheduled();
		return this.setupTask(Bukkit.getScheduler().runTaskAsynchronously(plugin, this));
	}

	public synchronized BukkitTask runTaskLater(final Plugin plugin, final long delay) throws IllegalArgumentException, IllegalStateException {
		this.checkNotYetScheduled();
		return this.setupTask(Bukkit.getScheduler().runTaskLater(plugin, this, delay));
	}

	public synchronized BukkitTask runTaskLaterAsynchronously(final Plugin plugin, final long delay) throws IllegalArgumentException, IllegalStateException {
		this.checkNotYetScheduled();
		return this.setupTask(Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, this, delay));
	}

	public synchronized BukkitTask runTaskTimer(final Plugin plugin, final long delay, final long period) throws IllegalArgumentException, IllegalStateException {
		this.checkNotYetScheduled();
		return this.setupTask(Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period));
	}

	public synchronized BukkitTask runTaskTimerAsynchronously(final Plugin plugin, final long delay, final long period) throws IllegalArgumentException, IllegalStateException {
		this.checkNotYetScheduled();
		return this.setupTask(Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period));
	}

	public synchronized int getTaskId() throws IllegalStateException {
		this.checkScheduled();
		return this.task.getTaskId();
	}

	private void checkScheduled() {
		if (this.task == null) {
			throw new IllegalStateException("Not scheduled yet");
		}
	}

	private void checkNotYetScheduled() {
		if (this.task != null) {
			throw new IllegalStateException("Already scheduled as " + this.task.getTaskId());
		}
	}

	private BukkitTask setupTask(final BukkitTask task) {
		this.task = task;
		return task;
	}
}
