/*
 * Handles player joins in two passes: a LOWEST-priority handler records the login with the user
 * manager, and a normal-priority handler sends setup and update notices to players holding the
 * matching permissions. The setup notice appears only while the plugin has no DAO. Both notices
 * are sent on delayed tasks rather than during the join event itself.
 */
package net.quavetec.networkcore.spigot.listener;

import java.util.Collection;

import net.quavetec.networkcore.core.dao.IDAOManager;
import net.quavetec.networkcore.core.plugin.INetworkPlugin;
import net.quavetec.networkcore.core.plugin.IPluginUpdateChecker;
import net.quavetec.networkcore.core.plugin.IUpdateInfo;
import net.quavetec.networkcore.core.user.IUser;
import net.quavetec.networkcore.core.user.User;
import net.quavetec.networkcore.spigot.NetworkSpigot;
import net.quavetec.networkcore.spigot.chatinput.ChatInput;
import net.quavetec.networkcore.spigot.chatinput.SetupMySQLDataSourceChatInput;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerJoinListener implements Listener {

	private final NetworkSpigot plugin;

	public PlayerJoinListener(final NetworkSpigot plugin) {
		this.plugin = plugin;
	}

	/**
	 * LOWEST priority runs before the other join handlers; players with no resolved user are
	 * skipped silently.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerJoinLowest(final PlayerJoinEvent e) {
		Player player = e.getPlayer();
		IUser user = User.getUser(player);
		if (user == null) {
			return;
		}

		// The login is recorded with the player's current name and the host string of their
		// connection address.
		this.plugin.getUserManager().handleLogin(user, player.getName(), player.getAddress().getHostString());
	}

	@EventHandler
	public void onPlayerJoinNormal(final PlayerJoinEvent e) {
		Player player = e.getPlayer();
		handleSetup(player);
		handleUpdateChecker(player);
	}

	/**
	 * Runs only for players with ncore.setup and only when getDAO() returns null, which the
	 * messages present as a failed datasource connection.
	 */
	private void handleSetup(final Player player) {
		if (!player.hasPermission("ncore.setup")) {
			return;
		}
		IDAOManager dao = this.plugin.getDAO();
		if (dao != null) {
			return;
		}
		// Two chained 100-tick delays: the explanation is sent 100 ticks after join, and the MySQL
		// setup chat input opens 100 ticks after that, 200 ticks in total.
		new BukkitRunnable() {

			@Override
			public void run() {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7&lNetworkCore Installation"));
				player.sendMessage("");
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',
						"&cNetworkCore failed to establish datasource connection"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',
						"&ePlease follow the instructions to setup the datasource connection"));
				new BukkitRunnable() {

					@Override
					public void run() {
						ChatInput input = new SetupMySQLDataSourceChatInput(PlayerJoinListener.this.plugin, player);
						PlayerJoinListener.this.plugin.getChatInputContainer().openChatInput(player, input);
					}
				}.runTaskLater(PlayerJoinListener.this.plugin, 100L);
			}
		}.runTaskLater(this.plugin, 100L);
	}

	/**
	 * Reads hasUpdate() and getUpdateInfo() without calling checkForUpdates, so it reports what
	 * each updater already holds, on an asynchronous task 100 ticks after join.
	 */
	private void handleUpdateChecker(final Player player) {
		if (!player.hasPermission("ncore.update")) {
			return;
		}
		new BukkitRunnable() {

			@Override
			public void run() {
				Collection<INetworkPlugin> plugins = PlayerJoinListener.this.plugin.getPluginManager().getPlugins();
				for (INetworkPlugin networkPlugin : plugins) {
					IPluginUpdateChecker updater = networkPlugin.getUpdater();
					if (updater == null) {
						continue;
					}
					if (!updater.hasUpdate()) {
						continue;
					}
					IUpdateInfo info = updater.getUpdateInfo();
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m----&8[ &6&l" + networkPlugin.getName()
							+ " v" + info.getVersion() + " Update Available &8]&m----"));
					player.sendMessage("");
					// The description, info URL and download URL are each optional; a null one is
					// left out together with its blank spacer line.
					if (info.getDescription() != null) {
						player.sendMessage(info.getDescription());
						player.sendMessage("");
					}
					if (info.getInfoURL() != null) {
						player.sendMessage(
								ChatColor.translateAlternateColorCodes('&', "&eInfo: &f" + info.getInfoURL()));
						player.sendMessage("");
					}
					if (info.getDownloadURL() != null) {
						player.sendMessage(
								ChatColor.translateAlternateColorCodes('&', "&eDownload: &f" + info.getDownloadURL()));
						player.sendMessage("");
					}

				}
			}
		}.runTaskLaterAsynchronously(this.plugin, 100);
	}
}
