package net.quavetec.networkcore.spigot.listener;

import net.quavetec.networkcore.spigot.NetworkSpigot;
import net.quavetec.networkcore.spigot.chestmenu.ChestMenu;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Routes clicks to the player's open chest menu.
 */
public class InventoryClickListener implements Listener {

	private final NetworkSpigot plugin;

	public InventoryClickListener(final NetworkSpigot plugin) {
		this.plugin = plugin;
	}

	/**
	 * Every click while the menu is the top inventory is cancelled, in either inventory, so
	 * nothing moves into or out of the menu. Other inventories are left alone.
	 */
	@EventHandler
	public void onInventoryClick(final InventoryClickEvent e) {
		final ChestMenu chestMenu = this.plugin.getChestMenuContainer().getChestMenu((Player) e.getWhoClicked());
		if (chestMenu == null || !chestMenu.getInventory().equals(e.getInventory())) {
			return;
		}
		e.setCancelled(true);
		chestMenu.onInventoryClick(e);
	}

}
