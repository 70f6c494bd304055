// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	private static Server server;

	private Bukkit() {}

	public static Server getServer() {
		return server;
	}

	/**
	 * Bukkit's own setServer throws once a server is set, but this one replaces it on every call.
	 */
	public static void setServer(final Server server) {
		Bukkit.server = server;
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static Player getPlayer(final UUID id) {
		return server.getPlayer(id);
	}

	public static Player getPlayer(final String name) {
		return server.getPlayer(name);
	}

	public static World getWorld(final String name) {
		return server.getWorld(name);
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static int broadcastMessage(final String message) {
		return server.broadcastMessage(message);
	}

	public static int broadcast(final String message, final String permission) {
		return server.broadcast(message, permission);
	}
}
