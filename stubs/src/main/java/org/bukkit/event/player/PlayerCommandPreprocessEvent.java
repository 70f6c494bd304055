// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerCommandPreprocessEvent extends PlayerEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private boolean cancel = false;
	private String message;

	public PlayerCommandPreprocessEvent(final Player player, final String message) {
		super(player);
		this.message = message;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(final String command) throws IllegalArgumentException {
		// Bukkit rejects a null or empty command with IllegalArgumentException; this stub stores
		// any value.
		this.message = command;
	}

	@Override
	public boolean isCancelled() {
		return this.cancel;
	}

	@Override
	public void setCancelled(final boolean cancel) {
		this.cancel = cancel;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
