// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.InventoryView;

/**
 * The stand-in server has no player inventory: every slot in range is one of the top inventory.
 */
public class InventoryClickEvent extends InventoryInteractEvent {

	private static final HandlerList handlers = new HandlerList();
	private final int rawSlot;

	public InventoryClickEvent(final InventoryView view, final SlotType type, final int slot, final ClickType click, final InventoryAction action) {
		super(view);
		this.rawSlot = slot;
	}

	public int getSlot() {
		return this.rawSlot;
	}

	public int getRawSlot() {
		return this.rawSlot;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
