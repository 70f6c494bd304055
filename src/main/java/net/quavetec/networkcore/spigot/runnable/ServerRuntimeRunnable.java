/*
 * Every 200 ticks, refreshes the local server's last-ping date and saves its runtime through the
 * server manager, on an asynchronous timer that the constructor starts.
 */
package net.quavetec.networkcore.spigot.runnable;

import java.sql.Date;

import net.quavetec.networkcore.core.server.IServer;
import net.quavetec.networkcore.core.server.IServerRuntime;
import net.quavetec.networkcore.core.server.Server;
import net.quavetec.networkcore.spigot.NetworkSpigot;

import org.bukkit.scheduler.BukkitRunnable;

public class ServerRuntimeRunnable extends BukkitRunnable {

	private final NetworkSpigot plugin;
	private final long DELAY;
	private final long PERIOD;

	public ServerRuntimeRunnable(NetworkSpigot plugin) {
		this.plugin = plugin;
		this.DELAY = 20L * 10L; // 10 seconds
		this.PERIOD = 20L * 10L; // 10 seconds

		// Because scheduling happens in the constructor, creating an instance is enough to start
		// the timer; the first run comes after DELAY.
		runTaskTimerAsynchronously(plugin, this.DELAY, this.PERIOD);
	}

	@Override
	public void run() {
		IServer server = Server.getLocalServer();
		IServerRuntime runtime = server.getRuntime();
		runtime.setLastPingDate(new Date(System.currentTimeMillis()));
		this.plugin.getServerManager().updateRuntime(runtime);
	}
}
