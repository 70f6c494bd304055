/*
 * Builds a 54-slot management menu for one plugin, with a title looked up per user from the
 * message store. fill places four items: a plugin info star, buttons that open the plugin's
 * message-section list and option-section list, and a back button. Each sub-menu gets an action
 * that reopens a menu for the same player, and it is filled and then opened through the plugin's
 * chest menu container. The back button runs the action given to the constructor. No item appears
 * until fill is called after construction.
 */
package net.quavetec.networkcore.spigot.chestmenu;

import com.google.common.collect.Lists;

import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.quavetec.networkcore.core.message.Message;
import net.quavetec.networkcore.core.plugin.PluginID;
import net.quavetec.networkcore.core.user.IUser;
import net.quavetec.networkcore.core.util.Action;
import net.quavetec.networkcore.core.util.TextUtil;
import net.quavetec.networkcore.spigot.NetworkSpigot;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Chest menu for managing a single network plugin
 * 
 */
public class PluginManagementChestMenu extends ChestMenu {

    /**
     * Slot indexes count row by row from 0 across 9 columns, so 13 is the middle of the second
     * row, 30 and 32 sit on either side of the middle of the fourth row, and 53 is the last slot
     * of the sixth row.
     */
    private static final int SLOT_INFO                  = 13;
    private static final int SLOT_MESSAGE_SECTION_LIST  = 30;
    private static final int SLOT_OPTION_SECTION_LIST   = 32;
    private static final int SLOT_BACK                  = 53;

    private final NetworkSpigot plugin;
    private final PluginID pluginID;
    private final Player player;
    private final IUser user;
    private final Action action;

    public PluginManagementChestMenu(final NetworkSpigot plugin, final PluginID pluginID, final Player player, final IUser user,
            final Action action) {
	super(plugin
		.getServer()
		.createInventory(
			null,
			6 * 9,
			ChatColor.translateAlternateColorCodes('&', Message.getMessage("NetworkCore", "Plugin Management Menu", "title")
				.getMessage(user))));
	this.plugin = plugin;
	this.pluginID = pluginID;
	this.player = player;
	this.user = user;
	this.action = action;
    }

    @Override
    public void fill() {
	{
	    final ItemStack item = new ItemStack(Material.NETHER_STAR);
	    final ItemMeta meta = item.getItemMeta();
	    // %plugin% is replaced with the name the plugin manager returns for pluginID.
	    meta.setDisplayName(ChatColor.translateAlternateColorCodes(
		    '&',
		    Message.getMessage("NetworkCore", "Plugin List Menu", "plugin-item-name").getMessage(this.user)
			    .replace("%plugin%", this.plugin.getPluginManager().getPlugin(this.pluginID).getName())));
	    item.setItemMeta(meta);
	    this.addChestItem(SLOT_INFO, new ChestItem(item) {

		// Display only: a click on this item does nothing here.
		@Override
		public void onInventoryClick(InventoryClickEvent e) {

		}
	    });
	}
	{
	    final ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5);
	    final ItemMeta meta = item.getItemMeta();
	    meta.setDisplayName(ChatColor.translateAlternateColorCodes('&',
		    Message.getMessage("NetworkCore", "Plugin Management Menu", "message-section-list-item-name").getMessage(this.user)));
	    // The lore message is split at each '|' into separate parts. In each part
	    // %message-section-count% becomes the number of sections registered for this plugin, and
	    // the colored text is passed to TextUtil.splitMessage with 30. For example "A|B" gives the
	    // lines from "A" followed by the lines from "B".
	    final List<String> lore = Lists.newArrayList();
	    for (final String arg : Message.getMessage("NetworkCore", "Plugin Management Menu", "message-section-list-item-lore")
		    .getMessage(this.user).split("\\|")) {
		lore.addAll(TextUtil.splitMessage(ChatColor.translateAlternateColorCodes('&', arg.replace("%message-section-count%",
			this.plugin.getMessageManager().getSections(this.pluginID).size() + "")), 30));
	    }
	    meta.setLore(lore);
	    item.setItemMeta(meta);
	    this.addChestItem(SLOT_MESSAGE_SECTION_LIST, new ChestItem(item) {

		@Override
		public void onInventoryClick(InventoryClickEvent e) {
		    // The return action is built from the inherited chestMenu field, and the new menu
		    // receives it along with this menu's plugin, player and user.
		    final Action action = new ActionOpenChestMenu(PluginManagementChestMenu.this.player, PluginManagementChestMenu.this.chestMenu);
		    final ChestMenu chestMenu = new AdminPluginMessageSectionListChestMenu(PluginManagementChestMenu.this.plugin,
			    PluginManagementChestMenu.this.pluginID, PluginManagementChestMenu.this.player, PluginManagementChestMenu.this.user, action);
		    // The sub-menu's items are added before the container opens it for the player.
		    chestMenu.fill();
		    PluginManagementChestMenu.this.plugin.getChestMenuContainer().openChestMenu(PluginManagementChestMenu.this.player, chestMenu);
		}
	    });
	}
	{
	    final ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5);
	    final ItemMeta meta = item.getItemMeta();
	    // This name is a fixed string, unlike the other labels, so every user sees the same text.
	    meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&6&lOption Section List"));
	    item.setItemMeta(meta);
	    this.addChestItem(SLOT_OPTION_SECTION_LIST, new ChestItem(item) {

		@Override
		public void onInventoryClick(InventoryClickEvent e) {
		    // Here the return action reopens this menu itself.
		    final ChestMenu menu = new OptionSectionListForPluginChestMenu(PluginManagementChestMenu.this.plugin,
			    PluginManagementChestMenu.this.pluginID, PluginManagementChestMenu.this.player,
			    new ActionOpenChestMenu(PluginManagementChestMenu.this.player, PluginManagementChestMenu.this));
		    menu.fill();
		    PluginManagementChestMenu.this.plugin.getChestMenuContainer().openChestMenu(PluginManagementChestMenu.this.player, menu);
		}
	    });
	}
	{
	    final ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
	    final ItemMeta meta = item.getItemMeta();
	    meta.setDisplayName(ChatColor.translateAlternateColorCodes('&',
		    Message.getMessage("NetworkCore", "Menu", "back-item-name").getMessage(this.user)));
	    item.setItemMeta(meta);
	    this.addChestItem(SLOT_BACK, new ChestItem(item) {

		@Override
		public void onInventoryClick(InventoryClickEvent e) {
		    // The caller's action decides where Back leads.
		    PluginManagementChestMenu.this.action.onAction();
		}
	    });
	}
    }
}
