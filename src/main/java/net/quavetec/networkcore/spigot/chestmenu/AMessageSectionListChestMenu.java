/*
 * Builds one page item per message section supplied by the subclass, with name and lore from
 * subclass hooks, and sends a click on any of them to onSelection with that section's ID.
 * getChestItems calls getSectionList once and each hook once per section. The returned list
 * follows the order of the section list. An empty section list gives no items.
 */
package net.quavetec.networkcore.spigot.chestmenu;

import com.google.common.collect.Lists;

import java.util.List;

import net.quavetec.networkcore.core.message.IMessageSection;
import net.quavetec.networkcore.core.message.MessageSectionID;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Paged chest menu listing message sections
 * 
 */
public abstract class AMessageSectionListChestMenu extends PageChestMenu {

    public AMessageSectionListChestMenu(final Inventory inventory) {
	super(inventory);
    }

    @Override
    public List<ChestItem> getChestItems() {
	final List<ChestItem> list = Lists.newArrayList();
	for (final IMessageSection section : this.getSectionList()) {
	    final ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5);
	    final ItemMeta meta = item.getItemMeta();
	    meta.setDisplayName(this.getSectionItemName(section));
	    meta.setLore(this.getSectionItemLore(section));
	    item.setItemMeta(meta);
	    list.add(new ChestItem(item) {

		// Captured when the item is built, so a click reports the section of its own item, not the
		// section the loop reached last.
		private MessageSectionID sectionID = section.getSectionID();

		@Override
		public void onInventoryClick(InventoryClickEvent e) {
		    AMessageSectionListChestMenu.this.onSelection(this.sectionID);
		}
	    });
	}
	return list;
    }

    public abstract void onSelection(MessageSectionID sectionID);

    public abstract List<IMessageSection> getSectionList();

    public abstract String getSectionItemName(IMessageSection section);

    public abstract List<String> getSectionItemLore(IMessageSection section);
}
