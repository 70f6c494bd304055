/*
 * Lists each option of one section in a paged six-row chest inventory, with lore showing the
 * option's type and every value that applies to the local server. Clicking an option closes the
 * menu and opens a chat editor for that option on this server. The editor gets an
 * ActionOpenChestMenu for this menu, so it can return here. The back item in the last slot runs
 * the caller's action.
 */
package net.quavetec.networkcore.spigot.chestmenu;

import com.google.common.collect.Lists;

import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.quavetec.networkcore.core.option.IOption;
import net.quavetec.networkcore.core.option.IOptionSection;
import net.quavetec.networkcore.core.option.IOptionValue;
import net.quavetec.networkcore.core.server.Server;
import net.quavetec.networkcore.core.server.ServerID;
import net.quavetec.networkcore.core.user.User;
import net.quavetec.networkcore.core.util.Action;
import net.quavetec.networkcore.spigot.NetworkSpigot;
import net.quavetec.networkcore.spigot.chatinput.OptionServerSettingManagementChatInput;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Chest menu listing an option section's options with their type and the values that apply to
 * this server; an option opens its editor in chat for this server
 * 
 */
public class OptionListForSectionChestMenu extends PageChestMenu {

    private final NetworkSpigot plugin;
    private final IOptionSection section;
    private final Player player;
    private final Action action;

    public OptionListForSectionChestMenu(final NetworkSpigot plugin, final IOptionSection section, final Player player,
	    final Action action) {
	// The title is fixed text with colour codes, not read from the message tables.
	super(plugin.getServer().createInventory(null, 6 * 9, ChatColor.translateAlternateColorCodes('&', "&6&lOptions")));
	this.plugin = plugin;
	this.section = section;
	this.player = player;
	this.action = action;
    }

    @Override
    public void fill() {
	super.fill();
	// The user is resolved from the player on each fill, to name the back item in their language.
	this.addChestItem(BackChestItem.SLOT, new BackChestItem(User.getUser(this.player), this.action));
    }

    @Override
    public List<ChestItem> getChestItems() {
	// The local server's ID is read once per fill. It is shared by the value lookups and by every
	// editor these items open.
	final ServerID serverID = Server.getLocalServer().getServerID();
	final List<ChestItem> list = Lists.newArrayList();
	for (final IOption option : this.section.getOptions()) {
	    final ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5);
	    final ItemMeta meta = item.getItemMeta();
	    meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&6&l" + option.getName()));
	    final List<String> lore = Lists.newArrayList();
	    lore.add(ChatColor.translateAlternateColorCodes('&', "&eType &8: &b" + option.getType()));
	    // Only the values applying to this server are shown. For example, two applying values give
	    // three lore lines, the type plus two values; with none, a single placeholder line follows
	    // the type.
	    final List<IOptionValue> values = option.getApplyingValues(serverID);
	    if (values.isEmpty()) {
		lore.add(ChatColor.translateAlternateColorCodes('&', "&eValue &8: &bNo value found"));
	    }
	    for (final IOptionValue value : values) {
		lore.add(ChatColor.translateAlternateColorCodes('&', "&eValue &8: &b" + value.getValue()));
	    }
	    meta.setLore(lore);
	    item.setItemMeta(meta);
	    list.add(new ChestItem(item) {

		@Override
		public void onInventoryClick(final InventoryClickEvent e) {
		    // The menu is exited before the chat input opens, so the inventory closes and the
		    // container forgets it.
		    final OptionListForSectionChestMenu menu = OptionListForSectionChestMenu.this;
		    menu.plugin.getChestMenuContainer().exitChestMenu(menu.player);
		    // Returning through ActionOpenChestMenu refills this menu on the main thread, so
		    // values changed in the editor show up.
		    menu.plugin.getChatInputContainer().openChatInput(menu.player, new OptionServerSettingManagementChatInput(menu.plugin,
			    option.getOptionID(), serverID, menu.player, new ActionOpenChestMenu(menu.player, menu)));
		}
	    });
	}
	return list;
    }
}
