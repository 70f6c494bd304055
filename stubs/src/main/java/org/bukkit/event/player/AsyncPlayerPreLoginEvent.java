// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.event.player;

import java.net.InetAddress;
import java.util.UUID;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AsyncPlayerPreLoginEvent extends Event {

	private static final HandlerList handlers = new HandlerList();
	private final String name;
	private final UUID uniqueId;

	/**
	 * The address argument is dropped here, while Bukkit keeps it for getAddress.
	 */
	public AsyncPlayerPreLoginEvent(final String name, final InetAddress ipAddress, final UUID uniqueId) {
		super(true);
		this.name = name;
		this.uniqueId = uniqueId;
	}

	public String getName() {
		return this.name;
	}

	public UUID getUniqueId() {
		return this.uniqueId;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
