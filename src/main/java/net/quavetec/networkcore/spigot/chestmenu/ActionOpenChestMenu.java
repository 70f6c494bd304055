package net.quavetec.networkcore.spigot.chestmenu;

import net.quavetec.networkcore.core.util.Action;
import net.quavetec.networkcore.spigot.NetworkSpigot;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Opens a chest menu again for a player, refilled so it shows what changed meanwhile
 * 
 */
public class ActionOpenChestMenu extends Action {

    private final Player player;
    private final ChestMenu chestMenu;

    public ActionOpenChestMenu(final Player player, final ChestMenu chestMenu) {
	this.player = player;
	this.chestMenu = chestMenu;
    }

    @Override
    public void onAction() {
	// Chat inputs run their actions on the chat thread, so the menu opens on the main thread.
	new BukkitRunnable() {

	    @Override
	    public void run() {
		ActionOpenChestMenu.this.chestMenu.fill();
		NetworkSpigot.getInstance().getChestMenuContainer().openChestMenu(ActionOpenChestMenu.this.player,
			ActionOpenChestMenu.this.chestMenu);
	    }
	}.runTask(NetworkSpigot.getInstance());
    }
}
