// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.inventory;

public interface InventoryHolder {

	Inventory getInventory();
}
