/*
 * Lists a plugin's option sections as named panes in a paged six-row chest inventory. Clicking one
 * builds, fills and opens an OptionListForSectionChestMenu for that section, whose back item
 * reopens this menu. The back item in this menu's last slot runs the action passed in by the
 * caller.
 */
package net.quavetec.networkcore.spigot.chestmenu;

import com.google.common.collect.Lists;

import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.quavetec.networkcore.core.option.IOptionSection;
import net.quavetec.networkcore.core.plugin.PluginID;
import net.quavetec.networkcore.core.user.User;
import net.quavetec.networkcore.core.util.Action;
import net.quavetec.networkcore.spigot.NetworkSpigot;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Chest menu listing a plugin's option sections; a section opens its option list
 * 
 */
public class OptionSectionListForPluginChestMenu extends PageChestMenu {

    private final NetworkSpigot plugin;
    private final PluginID pluginID;
    private final Player player;
    private final Action action;

    public OptionSectionListForPluginChestMenu(final NetworkSpigot plugin, final PluginID pluginID, final Player player,
	    final Action action) {
	// The title is fixed text with colour codes, not localized.
	super(plugin.getServer().createInventory(null, 6 * 9, ChatColor.translateAlternateColorCodes('&', "&6&lOption Sections")));
	this.plugin = plugin;
	this.pluginID = pluginID;
	this.player = player;
	this.action = action;
    }

    @Override
    public void fill() {
	super.fill();
	// The back item is added after PageChestMenu.fill has cleared the inventory and laid out the
	// page, in the last-row slot the page items leave free.
	this.addChestItem(BackChestItem.SLOT, new BackChestItem(User.getUser(this.player), this.action));
    }

    @Override
    public List<ChestItem> getChestItems() {
	final List<ChestItem> list = Lists.newArrayList();
	// The sections are fetched again on each fill, so a page change picks up new or removed
	// sections.
	for (final IOptionSection section : this.plugin.getOptionManager().getSections(this.pluginID)) {
	    final ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5);
	    final ItemMeta meta = item.getItemMeta();
	    meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&6&l" + section.getName()));
	    item.setItemMeta(meta);
	    list.add(new ChestItem(item) {

		@Override
		public void onInventoryClick(final InventoryClickEvent e) {
		    final Player player = OptionSectionListForPluginChestMenu.this.player;
		    // A new submenu is built on each click. It is filled before openChestMenu, which only
		    // records the menu and shows its inventory; recording it first keeps the closing of
		    // this inventory from dropping it.
		    final ChestMenu chestMenu = new OptionListForSectionChestMenu(OptionSectionListForPluginChestMenu.this.plugin,
			    section, player, new ActionOpenChestMenu(player, OptionSectionListForPluginChestMenu.this));
		    chestMenu.fill();
		    OptionSectionListForPluginChestMenu.this.plugin.getChestMenuContainer().openChestMenu(player, chestMenu);
		}
	    });
	}
	return list;
    }
}
