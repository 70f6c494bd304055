package net.quavetec.networkcore.spigot.chestmenu;

import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Chest menu laying out its items a page at a time. The last row is kept for the previous and
 * next items, either side of its middle, and for the subclass's own items such as back.
 */
public abstract class PageChestMenu extends ChestMenu {

    private int page;

    public PageChestMenu(final Inventory inventory) {
	super(inventory);
    }

    public abstract List<ChestItem> getChestItems();

    @Override
    public void fill() {
	this.clearChestItems();
	final List<ChestItem> chestItems = this.getChestItems();
	final int size = this.getInventory().getSize();
	final int pageSize = size - 9;
	final int first = this.page * pageSize;
	for (int i = first; i < first + pageSize && i < chestItems.size(); i++) {
	    this.addChestItem(i - first, chestItems.get(i));
	}
	if (this.page > 0) {
	    this.addChestItem(size - 6, this.createPageItem("&e&lPrevious Page", this.page - 1));
	}
	if (first + pageSize < chestItems.size()) {
	    this.addChestItem(size - 4, this.createPageItem("&e&lNext Page", this.page + 1));
	}
    }

    private ChestItem createPageItem(final String name, final int page) {
	final ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 4);
	final ItemMeta meta = item.getItemMeta();
	meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
	item.setItemMeta(meta);
	return new ChestItem(item) {

	    @Override
	    public void onInventoryClick(final InventoryClickEvent e) {
		// The open inventory is refilled in place, so the player keeps seeing it.
		PageChestMenu.this.page = page;
		PageChestMenu.this.fill();
	    }
	};
    }
}
