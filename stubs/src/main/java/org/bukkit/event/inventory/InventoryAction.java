// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.event.inventory;

public enum InventoryAction {
	NOTHING,
	PICKUP_ALL;
}
