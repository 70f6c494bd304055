/*
 * Lists a plugin's message sections for an admin in a six-row chest inventory. The item layout is
 * left to AMessageSectionListChestMenu, while this class supplies the section list, each item's
 * name and lore, and the reaction to a selection. Selecting a section builds and opens a message
 * list menu whose back item reopens this menu.
 */
package net.quavetec.networkcore.spigot.chestmenu;

import com.google.common.collect.Lists;

import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.quavetec.networkcore.core.message.IMessageSection;
import net.quavetec.networkcore.core.message.Message;
import net.quavetec.networkcore.core.message.MessageSectionID;
import net.quavetec.networkcore.core.plugin.PluginID;
import net.quavetec.networkcore.core.user.IUser;
import net.quavetec.networkcore.core.util.Action;
import net.quavetec.networkcore.core.util.TextUtil;
import net.quavetec.networkcore.spigot.NetworkSpigot;

import org.bukkit.entity.Player;

/**
 * Chest menu listing a plugin's message sections for an admin; a section opens its message list
 * 
 */
public class AdminPluginMessageSectionListChestMenu extends AMessageSectionListChestMenu {

    private final NetworkSpigot plugin;
    private final PluginID pluginID;
    private final Player player;
    private final IUser user;
    private final Action action;

    public AdminPluginMessageSectionListChestMenu(final NetworkSpigot plugin, final PluginID pluginID, final Player player,
	    final IUser user, final Action action) {
	// The title is the "title" message of the "Message Section List Menu" section, translated into
	// the user's language.
	super(plugin.getServer().createInventory(null, 6 * 9, ChatColor.translateAlternateColorCodes('&',
		Message.getMessage("NetworkCore", "Message Section List Menu", "title").getMessage(user))));
	this.plugin = plugin;
	this.pluginID = pluginID;
	this.player = player;
	this.user = user;
	this.action = action;
    }

    @Override
    public void fill() {
	super.fill();
	// The back item is placed in slot 53, the last slot of the 54, after the inherited fill has
	// placed the section items.
	this.addChestItem(BackChestItem.SLOT, new BackChestItem(this.user, this.action));
    }

    @Override
    public List<IMessageSection> getSectionList() {
	// The sections are read from the message manager on each call, not cached.
	return this.plugin.getMessageManager().getSections(this.pluginID);
    }

    @Override
    public String getSectionItemName(final IMessageSection section) {
	return ChatColor.translateAlternateColorCodes('&',
		Message.getMessage("NetworkCore", "Message Section List Menu", "section-item-name").getMessage(this.user)
			.replace("%section%", section.getName()));
    }

    @Override
    public List<String> getSectionItemLore(final IMessageSection section) {
	final List<String> lore = Lists.newArrayList();
	if (section.hasDescription()) {
	    // Descriptions are wrapped at 30 visible characters and each line is prefixed with gray; a
	    // section without a description gets empty lore.
	    for (final String line : TextUtil.splitMessage(section.getDescription(), 30)) {
		lore.add(ChatColor.GRAY + line);
	    }
	}
	return lore;
    }

    @Override
    public void onSelection(final MessageSectionID sectionID) {
	// The back action reopens this menu refilled. The new menu must be filled before it opens,
	// because openChestMenu only records it and shows its inventory.
	final ChestMenu chestMenu = new AdminPluginMessageListChestMenu(this.plugin, sectionID, this.player, this.user,
		new ActionOpenChestMenu(this.player, this));
	chestMenu.fill();
	this.plugin.getChestMenuContainer().openChestMenu(this.player, chestMenu);
    }
}
