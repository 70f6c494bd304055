// Stand-in of the Bukkit server's chest inventory, for this project's build and tests.
package standin.server;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

final class StandInInventory implements Inventory {

	private final InventoryHolder holder;
	private final String title;
	private final ItemStack[] items;
	final List<HumanEntity> viewers = new ArrayList<HumanEntity>();

	StandInInventory(final InventoryHolder holder, final int size, final String title) {
		this.holder = holder;
		this.title = title;
		this.items = new ItemStack[size];
	}

	@Override
	public int getSize() {
		return this.items.length;
	}

	@Override
	public void clear() {
		for (int i = 0; i < this.items.length; i++) {
			this.items[i] = null;
		}
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public ItemStack getItem(final int index) {
		return this.items[index];
	}

	ItemStack[] getContents() {
		return this.items.clone();
	}

	@Override
	public void setItem(final int index, final ItemStack item) {
		// The stack itself is stored, not a copy as on the real server, so later changes to it
		// show in the slot.
		this.items[index] = item;
	}
}
