package net.quavetec.networkcore.spigot.listener;

import net.quavetec.networkcore.core.user.IUser;
import net.quavetec.networkcore.core.user.User;
import net.quavetec.networkcore.spigot.NetworkSpigot;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {

	private final NetworkSpigot plugin;

	public PlayerQuitListener(NetworkSpigot plugin) {
		this.plugin = plugin;
	}

	/**
	 * MONITOR runs after other quit handlers, so the connect stays open while they see the player.
	 * The chat input and chest menu are closed first, as they need no database.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerQuit(PlayerQuitEvent e) {
		Player player = e.getPlayer();
		this.plugin.getChatInputContainer().exitChatInput(player);
		this.plugin.getChestMenuContainer().exitChestMenu(player);
		IUser user = User.getUser(player);
		if (user == null) {
			return;
		}

		this.plugin.getUserManager().handleLogout(user);
	}
}
