// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.inventory;

public interface Inventory {

	int getSize();

	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);

	void clear();

	String getTitle();
}
