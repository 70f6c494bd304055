/*
 * A stained glass pane named by the "back-item-name" message in the user's language; a click runs
 * the action passed in. The submenus in this package put it at SLOT and get the action from the
 * menu that opened them.
 */
package net.quavetec.networkcore.spigot.chestmenu;

import net.md_5.bungee.api.ChatColor;
import net.quavetec.networkcore.core.message.Message;
import net.quavetec.networkcore.core.user.IUser;
import net.quavetec.networkcore.core.util.Action;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The back item of the submenus, running the action their caller passed in
 * 
 */
public class BackChestItem extends ChestItem {

    /**
     * A six-row chest has 6 * 9 = 54 slots, numbered 0 to 53, so this is the bottom-right slot.
     */
    public static final int SLOT = 53;

    private final Action action;

    public BackChestItem(final IUser user, final Action action) {
	// The item stack is built once, so its name keeps the user's language at construction time.
	super(createItemStack(user));
	this.action = action;
    }

    private static ItemStack createItemStack(final IUser user) {
	final ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
	final ItemMeta meta = item.getItemMeta();
	meta.setDisplayName(ChatColor.translateAlternateColorCodes('&',
		Message.getMessage("NetworkCore", "Menu", "back-item-name").getMessage(user)));
	item.setItemMeta(meta);
	return item;
    }

    @Override
    public void onInventoryClick(final InventoryClickEvent e) {
	// The click event is not used or cancelled here; everything is left to the action.
	this.action.onAction();
    }
}
