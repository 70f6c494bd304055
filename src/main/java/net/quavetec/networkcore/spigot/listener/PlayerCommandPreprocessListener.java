/*
 * Records every command a player sends as a chat entry tied to the player's current connection,
 * and writes it to storage on an asynchronous task.
 */
package net.quavetec.networkcore.spigot.listener;

import java.util.Date;

import net.quavetec.networkcore.core.user.IUser;
import net.quavetec.networkcore.core.user.IUserChat;
import net.quavetec.networkcore.core.user.User;
import net.quavetec.networkcore.core.user.UserChat;
import net.quavetec.networkcore.spigot.NetworkSpigot;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerCommandPreprocessListener implements Listener {

	private final NetworkSpigot plugin;

	public PlayerCommandPreprocessListener(NetworkSpigot plugin) {
		this.plugin = plugin;
	}

	/**
	 * MONITOR priority runs after the other handlers, so isCancelled() reflects their final
	 * decision and the record stores whether the command ended up cancelled.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent e) {
		Player player = e.getPlayer();
		IUser user = User.getUser(player);
		if (user == null) {
			this.plugin.getLogger().severe("Failed to retrieve user for " + player.getName());
			return;
		}

		// The message, timestamp and cancel flag are captured here on the event thread, and only
		// the createChat call runs on the asynchronous task.
		IUserChat chat = new UserChat(null, user.getConnect().getConnectID(), new Date(), e.getMessage(),
				e.isCancelled());
		new BukkitRunnable() {

			@Override
			public void run() {
				PlayerCommandPreprocessListener.this.plugin.getUserManager().createChat(chat);
			}
		}.runTaskAsynchronously(this.plugin);
	}
}
