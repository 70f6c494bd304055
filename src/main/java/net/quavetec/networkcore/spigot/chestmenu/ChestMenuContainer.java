package net.quavetec.networkcore.spigot.chestmenu;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Map;

import org.bukkit.entity.Player;

/**
 * Holds the one open chest menu of each player
 * 
 */
public class ChestMenuContainer {

    private final Map<Player, ChestMenu> chestMenus = Maps.newHashMap();

    /**
     * The menu is remembered before its inventory opens, so closing the inventory it replaces does
     * not forget it.
     */
    public void openChestMenu(final Player player, final ChestMenu chestMenu) {
	this.chestMenus.put(player, chestMenu);
	player.openInventory(chestMenu.getInventory());
    }

    /**
     * Forgets the player's menu and closes its inventory.
     */
    public void exitChestMenu(final Player player) {
	if (this.chestMenus.remove(player) != null) {
	    player.closeInventory();
	}
    }

    public void exitAllChestMenus() {
	for (final Player player : Lists.newArrayList(this.chestMenus.keySet())) {
	    this.exitChestMenu(player);
	}
    }

    public ChestMenu getChestMenu(final Player player) {
	return this.chestMenus.get(player);
    }

    /**
     * Forgets the player's menu whose inventory is already closing.
     */
    public void removeChestMenu(final Player player) {
	this.chestMenus.remove(player);
    }
}
