package net.quavetec.networkcore.spigot.listener;

import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.quavetec.networkcore.core.user.IUser;
import net.quavetec.networkcore.core.user.IUserChat;
import net.quavetec.networkcore.core.user.User;
import net.quavetec.networkcore.core.user.UserChat;
import net.quavetec.networkcore.spigot.NetworkSpigot;
import net.quavetec.networkcore.spigot.chatinput.ChatInput;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class AsyncPlayerChatListener implements Listener {

	private final NetworkSpigot plugin;

	/**
	 * Events handed to a chat input, which are not recorded. The input may close itself while
	 * handling the line, so the container cannot tell this at MONITOR.
	 */
	private final Set<AsyncPlayerChatEvent> inputEvents = Collections
			.newSetFromMap(new ConcurrentHashMap<AsyncPlayerChatEvent, Boolean>());

	public AsyncPlayerChatListener(NetworkSpigot plugin) {
		this.plugin = plugin;
	}

	/**
	 * LOWEST runs before other plug-ins, so a line for an open chat input is cancelled before they
	 * see it. This path uses no database, since the setup wizard runs without one.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onAsyncPlayerChatLowest(AsyncPlayerChatEvent e) {
		ChatInput input = this.plugin.getChatInputContainer().getChatInput(e.getPlayer());
		if (input == null) {
			return;
		}
		this.inputEvents.add(e);
		input.onAsyncPlayerChat(e);
	}

	/**
	 * MONITOR runs last, so the line is recorded with its final cancelled flag, as commands are.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onAsyncPlayerChatMonitor(AsyncPlayerChatEvent e) {
		if (this.inputEvents.remove(e)) {
			return;
		}
		Player player = e.getPlayer();
		IUser user = User.getUser(player);
		if (user == null) {
			this.plugin.getLogger().severe("Failed to retrieve user for " + player.getName());
			return;
		}

		IUserChat chat = new UserChat(null, user.getConnect().getConnectID(), new Date(), e.getMessage(),
				e.isCancelled());
		new BukkitRunnable() {

			@Override
			public void run() {
				AsyncPlayerChatListener.this.plugin.getUserManager().createChat(chat);
			}
		}.runTaskAsynchronously(this.plugin);
	}
}
