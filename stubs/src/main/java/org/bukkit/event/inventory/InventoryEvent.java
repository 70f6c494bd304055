// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryEvent extends Event {

	/**
	 * This HandlerList stays empty, unlike Bukkit's, which holds listeners.
	 */
	private static final HandlerList handlers = new HandlerList();
	protected InventoryView transaction;

	public InventoryEvent(final InventoryView transaction) {
		this.transaction = transaction;
	}

	public Inventory getInventory() {
		return this.transaction.getTopInventory();
	}

	public InventoryView getView() {
		return this.transaction;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
