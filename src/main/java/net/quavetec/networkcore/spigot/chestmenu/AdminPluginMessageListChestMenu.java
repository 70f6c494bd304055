/*
 * Lists every message of one section as a stained glass pane in a paged chest inventory, with lore
 * built from the message description, and puts a back item in the last slot that runs the caller's
 * action. Clicking a message closes the menu and opens a translation chat editor for it. Done
 * exits the editor and saves the text as a translation, without reopening the menu; cancel reopens
 * this same menu, refilled through ActionOpenChestMenu. Saving updates both the stored translation
 * and the section's message object in memory.
 */
package net.quavetec.networkcore.spigot.chestmenu;

import com.google.common.collect.Lists;

import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.quavetec.networkcore.core.message.IMessage;
import net.quavetec.networkcore.core.message.IMessageTranslation;
import net.quavetec.networkcore.core.message.Language;
import net.quavetec.networkcore.core.message.LanguageID;
import net.quavetec.networkcore.core.message.Message;
import net.quavetec.networkcore.core.message.MessageFactory;
import net.quavetec.networkcore.core.message.MessageSectionID;
import net.quavetec.networkcore.core.user.IUser;
import net.quavetec.networkcore.core.util.Action;
import net.quavetec.networkcore.core.util.TextUtil;
import net.quavetec.networkcore.spigot.NetworkSpigot;
import net.quavetec.networkcore.spigot.chatinput.MessageTranslationChatInput;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Chest menu listing a message section's messages for an admin; a message opens its translation
 * editor in chat
 * 
 */
public class AdminPluginMessageListChestMenu extends PageChestMenu {

    private final NetworkSpigot plugin;
    private final MessageSectionID sectionID;
    private final Player player;
    private final IUser user;
    private final Action action;

    public AdminPluginMessageListChestMenu(final NetworkSpigot plugin, final MessageSectionID sectionID, final Player player,
	    final IUser user, final Action action) {
	// Six rows of nine slots; the title is the "title" message of the "Message List Menu" section
	// in the user's language, with & colour codes translated.
	super(plugin.getServer().createInventory(null, 6 * 9, ChatColor.translateAlternateColorCodes('&',
		Message.getMessage("NetworkCore", "Message List Menu", "title").getMessage(user))));
	this.plugin = plugin;
	this.sectionID = sectionID;
	this.player = player;
	this.user = user;
	this.action = action;
    }

    @Override
    public void fill() {
	// PageChestMenu.fill clears the inventory and lays out the current page, so the back item has
	// to be added after it. Slot 53 lies in the last row, which the page layout keeps free: the
	// page items sit at 48 and 50.
	super.fill();
	this.addChestItem(BackChestItem.SLOT, new BackChestItem(this.user, this.action));
    }

    @Override
    public List<ChestItem> getChestItems() {
	final List<ChestItem> list = Lists.newArrayList();
	// The items are rebuilt on every fill, so a page change or a reopen reads the section's
	// messages again.
	for (final IMessage message : this.plugin.getMessageManager().getSection(this.sectionID).getMessages()) {
	    final ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5);
	    final ItemMeta meta = item.getItemMeta();
	    meta.setDisplayName(ChatColor.translateAlternateColorCodes('&',
		    Message.getMessage("NetworkCore", "Message List Menu", "message-item-name").getMessage(this.user)
			    .replace("%message%", message.getName())));
	    final List<String> lore = Lists.newArrayList();
	    if (message.hasDescription()) {
		// Each description is wrapped into lines of at most 30 visible characters, and each line
		// is prefixed with gray.
		for (final String line : TextUtil.splitMessage(message.getDescription(), 30)) {
		    lore.add(ChatColor.GRAY + line);
		}
	    }
	    meta.setLore(lore);
	    item.setItemMeta(meta);
	    // The anonymous item captures its message, so a click edits that message whatever page it
	    // is shown on.
	    list.add(new ChestItem(item) {

		@Override
		public void onInventoryClick(final InventoryClickEvent e) {
		    AdminPluginMessageListChestMenu.this.openEditor(message);
		}
	    });
	}
	return list;
    }

    private void openEditor(final IMessage message) {
	// The chest menu is exited first, so its inventory closes and the container forgets it before
	// the chat input takes over.
	this.plugin.getChestMenuContainer().exitChestMenu(this.player);
	this.plugin.getChatInputContainer().openChatInput(this.player,
		new MessageTranslationChatInput(this.plugin, message.getMessageID(), this.player) {

		    @Override
		    public void onDone(final String text) {
			// The chat input is exited before saving, and nothing reopens the menu afterwards;
			// only cancel returns to it.
			AdminPluginMessageListChestMenu.this.plugin.getChatInputContainer().exitChatInput(this.sender);
			AdminPluginMessageListChestMenu.this.saveTranslation(message.getName(), text);
		    }

		    @Override
		    public void onCancel() {
			AdminPluginMessageListChestMenu.this.plugin.getChatInputContainer().exitChatInput(this.sender);
			// This same menu object is reopened, so it keeps the page it was on;
			// ActionOpenChestMenu refills it on the main thread first.
			new ActionOpenChestMenu(AdminPluginMessageListChestMenu.this.player, AdminPluginMessageListChestMenu.this)
				.onAction();
		    }
		});
    }

    /**
     * Stores the text in the player's first preferred language that exists, else in the message's
     * default language. The section's own message object gets it too, so the next lookup shows it.
     */
    private void saveTranslation(final String messageName, final String text) {
	// The message is looked up again by name in the section, so the translation goes to the
	// section's current message object.
	final IMessage message = this.plugin.getMessageManager().getSection(this.sectionID).getMessage(messageName);
	LanguageID languageID = message.getLanguageID();
	// The first preferred language that Language.getLanguage finds wins. For example, with
	// preferences [de, fr] where only fr is found, the result is fr. With no preference found, the
	// message's own language is used.
	for (final LanguageID preferred : this.user.getLanguagePreferences().getLanguageList()) {
	    if (Language.getLanguage(preferred) != null) {
		languageID = preferred;
		break;
	    }
	}
	IMessageTranslation translation = message.getTranslation(languageID);
	// With no translation in that language yet, a new one is created, stored through the manager
	// and added to the message; otherwise the existing one is changed in place and then updated.
	if (translation == null) {
	    translation = MessageFactory.createTranslation(message.getMessageID(), languageID, text);
	    this.plugin.getMessageManager().createTranslation(translation);
	    message.addTranslation(translation);
	} else {
	    translation.setMessage(text);
	    this.plugin.getMessageManager().updateTranslation(translation);
	}
	// The confirmation text is fixed here rather than read from the message tables.
	this.player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&eSaved translation of &b" + messageName));
    }
}
