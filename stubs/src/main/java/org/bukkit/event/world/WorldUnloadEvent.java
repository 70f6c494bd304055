// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class WorldUnloadEvent extends WorldEvent implements Cancellable {

	/**
	 * Unlike Bukkit's, this HandlerList holds no registered listeners.
	 */
	private static final HandlerList handlers = new HandlerList();
	private boolean isCancelled;

	public WorldUnloadEvent(final World world) {
		super(world);
	}

	@Override
	public boolean isCancelled() {
		return this.isCancelled;
	}

	@Override
	public void setCancelled(final boolean cancel) {
		this.isCancelled = cancel;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
