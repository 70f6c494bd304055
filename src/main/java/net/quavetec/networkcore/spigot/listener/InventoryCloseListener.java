package net.quavetec.networkcore.spigot.listener;

import net.quavetec.networkcore.spigot.NetworkSpigot;
import net.quavetec.networkcore.spigot.chestmenu.ChestMenu;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;

/**
 * Forgets a chest menu once its inventory closes.
 */
public class InventoryCloseListener implements Listener {

	private final NetworkSpigot plugin;

	public InventoryCloseListener(final NetworkSpigot plugin) {
		this.plugin = plugin;
	}

	/**
	 * A menu opened from another menu's click is remembered before the old inventory closes, so
	 * only the remembered menu's own inventory forgets it.
	 */
	@EventHandler
	public void onInventoryClose(final InventoryCloseEvent e) {
		final Player player = (Player) e.getPlayer();
		final ChestMenu chestMenu = this.plugin.getChestMenuContainer().getChestMenu(player);
		if (chestMenu != null && chestMenu.getInventory().equals(e.getInventory())) {
			this.plugin.getChestMenuContainer().removeChestMenu(player);
		}
	}

}
