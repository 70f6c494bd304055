package net.quavetec.networkcore.spigot.chestmenu;

import com.google.common.collect.Maps;

import java.util.Map;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

/**
 * A menu shown in a chest inventory, one {@link ChestItem} per filled slot
 * 
 */
public abstract class ChestMenu {

    /**
     * The menu itself, for items that reopen it.
     */
    protected final ChestMenu chestMenu = this;

    private final Inventory inventory;
    private final Map<Integer, ChestItem> chestItems = Maps.newHashMap();

    public ChestMenu(final Inventory inventory) {
	this.inventory = inventory;
    }

    /**
     * Adds the menu's items; called before the menu is opened.
     */
    public abstract void fill();

    public void addChestItem(final int slot, final ChestItem chestItem) {
	this.chestItems.put(slot, chestItem);
	this.inventory.setItem(slot, chestItem.getItemStack());
    }

    public Inventory getInventory() {
	return this.inventory;
    }

    /**
     * Runs the item in the clicked slot. Raw slots past the menu's size are the player's own
     * inventory and hold no item.
     */
    public void onInventoryClick(final InventoryClickEvent e) {
	final ChestItem chestItem = this.chestItems.get(e.getRawSlot());
	if (chestItem != null) {
	    chestItem.onInventoryClick(e);
	}
    }

    protected void clearChestItems() {
	this.chestItems.clear();
	this.inventory.clear();
    }
}
