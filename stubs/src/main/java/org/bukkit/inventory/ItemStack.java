// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import standin.server.StandInItemMeta;

/**
 * Only the type and the item meta are kept; the real server goes through its ItemFactory.
 */
public class ItemStack {

	private final Material type;
	private ItemMeta meta;

	public ItemStack(final Material type) {
		this(type, 1);
	}

	public ItemStack(final Material type, final int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(final Material type, final int amount, final short damage) {
		this.type = type;
	}

	public Material getType() {
		return this.type;
	}

	public ItemMeta getItemMeta() {
		return this.meta == null ? new StandInItemMeta() : this.meta.clone();
	}

	public boolean setItemMeta(final ItemMeta itemMeta) {
		this.meta = itemMeta == null ? null : itemMeta.clone();
		return true;
	}
}
