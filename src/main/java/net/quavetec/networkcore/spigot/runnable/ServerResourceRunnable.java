/*
 * Samples server health on each run. A ring of the last 100 run timestamps yields runs per second,
 * and the CPU figures are refreshed every 100 runs. On those same runs, a resource usage record
 * with heap sizes in MB is saved on an asynchronous task.
 */
package net.quavetec.networkcore.spigot.runnable;

import java.lang.management.ManagementFactory;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.quavetec.networkcore.core.server.IServerResourceUsage;
import net.quavetec.networkcore.core.server.Server;
import net.quavetec.networkcore.core.server.ServerResourceUsage;
import net.quavetec.networkcore.spigot.NetworkSpigot;

import org.bukkit.scheduler.BukkitRunnable;

public class ServerResourceRunnable extends BukkitRunnable {

	// How frequently to log server resource usage.
	private static final int LOG_SERVER_RESOURCE_USAGE_TICKS = 100;

	private static final int CPU_TICKS = 100;
	private static final int MAX_TICKS = 100;
	/**
	 * Timestamps of recent runs: index is the newest slot and, once the ring is full, the next
	 * slot holds the oldest. Static, so it is shared by all instances.
	 */
	private static final long[] ticks = new long[MAX_TICKS];
	private final NetworkSpigot plugin;
	private int tickCount = 0;
	private int index = -1;
	private long lastCPUTime = -1;

	private float tps;
	private float serverCpuUsage;
	private float nodeCpuUsage;

	public ServerResourceRunnable(NetworkSpigot networkCore) {
		this.plugin = networkCore;
	}

	/**
	 * Until the ring is full it reports a flat 20.0. Afterwards, 100 timestamps give 99 intervals:
	 * a spread of 4950 ms is 50 ms per run, so 1000 / 50 = 20.0.
	 */
	public float calculateCurrentTPS() {
		if (this.tickCount < MAX_TICKS) {
			return 20.0f;
		}

		long timePassed = getLastTick() - getFirstTick();
		double timePerTick = timePassed / (double) (MAX_TICKS - 1L);
		return (float) (1000.0 / timePerTick);
	}

	@Override
	public void run() {
		this.tickCount += 1;
		this.index += 1;
		if (this.index >= MAX_TICKS) {
			this.index = 0;
		}
		ticks[this.index] = System.currentTimeMillis();
		this.tps = calculateCurrentTPS();

		if (this.tickCount % CPU_TICKS == 0) {
			calculateNodeCpuUsage();
			calculateServerCpuUsage();
		}

		if ((this.tickCount % LOG_SERVER_RESOURCE_USAGE_TICKS) == 0) {
			Runtime rt = Runtime.getRuntime();

			// MB

			int memoryFree = (int) (rt.freeMemory() / 1024 / 1024);
			int memoryAvailable = (int) (rt.totalMemory() / 1024 / 1024);
			int memoryUsed = memoryAvailable - memoryFree;
			int memoryTotal = (int) (rt.maxMemory() / 1024 / 1024);

			final IServerResourceUsage usage = new ServerResourceUsage(Server.getLocalServer().getServerID(),
					new Date(), this.tps, this.nodeCpuUsage, this.serverCpuUsage, memoryUsed, memoryAvailable,
					memoryTotal);
			new BukkitRunnable() {

				@Override
				public void run() {
					ServerResourceRunnable.this.plugin.getServerManager().createServerResourceUsage(usage);
				}
			}.runTaskAsynchronously(this.plugin);
		}
	}

	private void calculateNodeCpuUsage() {
		double loadAverage = ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage();
		int cores = Runtime.getRuntime().availableProcessors();
		// Load average as a percentage of the core count: a load of 2.0 on 4 cores gives 50.
		this.nodeCpuUsage = (float) ((loadAverage * 100) / cores);
	}

	private void calculateServerCpuUsage() {
		// Uses the CPU time of the thread calling run(); the first call only stores a baseline,
		// which leaves serverCpuUsage at 0.
		long currentCPUTime = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime();
		if (this.lastCPUTime == -1) {
			this.lastCPUTime = currentCPUTime;
			return;
		}

		double cpuTimeDifference = currentCPUTime - this.lastCPUTime;
		// Expresses the nanosecond difference as a share of 5000 ms, the span of 100 runs at 20
		// per second; 1000 ms of CPU time gives 20.
		this.serverCpuUsage = (float) ((cpuTimeDifference / TimeUnit.MILLISECONDS.toNanos(5000)) * 100);
		this.lastCPUTime = currentCPUTime;
	}

	private long getFirstTick() {
		int i = this.index;
		i += 1;
		if (i >= MAX_TICKS) {
			i = 0;
		}
		return ticks[i];
	}

	private long getLastTick() {
		return ticks[this.index];
	}

}
