/*
 * Resolves the network user for a player before login completes: first by UUID, then by Minecraft
 * name, and creating one when both lookups fail. The stored UUID and name are then brought in line
 * with the event's values, and the user is saved once.
 */
package net.quavetec.networkcore.spigot.listener;

import java.util.UUID;

import net.quavetec.networkcore.core.user.IUser;
import net.quavetec.networkcore.core.user.User;
import net.quavetec.networkcore.core.user.UserManager;
import net.quavetec.networkcore.core.user.UserType;
import net.quavetec.networkcore.spigot.NetworkSpigot;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public class AsyncPlayerPreLoginListener implements Listener {

	private NetworkSpigot plugin;

	public AsyncPlayerPreLoginListener(NetworkSpigot plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onAsyncPlayerPreLogin(AsyncPlayerPreLoginEvent e) {
		String name = e.getName();
		UUID uuid = e.getUniqueId();
		IUser user = User.getUser(uuid);
		if (user == null) {
			user = User.getUser(UserType.MINECRAFT_PLAYER, name);
		}
		UserManager userManager = this.plugin.getUserManager();
		if (user == null) {
			user = userManager.createUser(UserType.MINECRAFT_PLAYER, uuid, name);
		}
		// Both mismatches set this one flag, so a user whose UUID and name both differ is saved
		// with a single updateUser call, e.g. a user found by name after its UUID changed.
		boolean changed = false;
		if (!user.getUUID().equals(uuid)) {
			this.plugin.getLogger().warning("Player UUID has changed! Updating User...");
			user.setUUID(uuid);
			changed = true;
		}
		if (!user.getName().equals(name)) {
			this.plugin.getLogger().warning("Player name has changed! Updating User...");
			user.setName(name);
			changed = true;
		}
		if (changed) {
			userManager.updateUser(user);
		}
	}

}
