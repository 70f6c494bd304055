// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event.Result;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryInteractEvent extends InventoryEvent implements Cancellable {

	private Result result = Result.DEFAULT;

	public InventoryInteractEvent(final InventoryView transaction) {
		super(transaction);
	}

	public HumanEntity getWhoClicked() {
		return this.getView().getPlayer();
	}

	public void setResult(final Result newResult) {
		this.result = newResult;
	}

	public Result getResult() {
		return this.result;
	}

	@Override
	public boolean isCancelled() {
		return this.getResult() == Result.DENY;
	}

	@Override
	public void setCancelled(final boolean toCancel) {
		this.setResult(toCancel ? Result.DENY : Result.ALLOW);
	}
}
