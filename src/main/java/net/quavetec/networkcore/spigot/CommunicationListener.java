/*
 * Receives cross-server communications and turns each action code into a local effect: a plain or
 * permission-limited broadcast, a message to one online player, a localized message broadcast with
 * placeholder replacements, or a ServerStartEvent. Only communications whose plugin ID matches the
 * "NetworkCore" network plugin are handled. Apart from BROADCAST, which carries raw bytes, every
 * payload is a string array whose positions differ per action, so each branch reads fixed indexes.
 * Branches return silently when the target user or player cannot be resolved, and the server
 * manager is used only to refresh a starting server before the event fires.
 */
package net.quavetec.networkcore.spigot;

import java.util.HashMap;
import java.util.Map;

import net.quavetec.networkcore.core.NetworkCoreAPI;
import net.quavetec.networkcore.core.communication.CommunicationAction;
import net.quavetec.networkcore.core.communication.ServerCommunication;
import net.quavetec.networkcore.core.communication.ServerCommunicationListener;
import net.quavetec.networkcore.core.message.MessageID;
import net.quavetec.networkcore.core.plugin.INetworkPlugin;
import net.quavetec.networkcore.core.plugin.NetworkPlugin;
import net.quavetec.networkcore.core.server.Server;
import net.quavetec.networkcore.core.server.ServerID;
import net.quavetec.networkcore.core.server.ServerManager;
import net.quavetec.networkcore.core.user.IUser;
import net.quavetec.networkcore.core.user.User;
import net.quavetec.networkcore.core.user.UserID;
import net.quavetec.networkcore.core.util.TextUtil;
import net.quavetec.networkcore.spigot.event.ServerStartEvent;

import org.apache.commons.lang.Validate;
import org.bukkit.entity.Player;

public class CommunicationListener implements ServerCommunicationListener {

	private final NetworkSpigot plugin;
	private final ServerManager serverManager;

	public CommunicationListener(final NetworkSpigot plugin, final ServerManager serverManager) {
		Validate.notNull(plugin);
		Validate.notNull(serverManager);
		this.plugin = plugin;
		this.serverManager = serverManager;
	}

	@Override
	public void onServerCommunicationReceived(final ServerCommunication communication) {
		NetworkCoreAPI.debug("Received ServerCommunication " + communication.toString());
		final INetworkPlugin networkPlugin = NetworkPlugin.getPlugin("NetworkCore");
		// Traffic tagged with any other plugin's ID falls through untouched.
		if (!networkPlugin.getPluginID().equals(communication.getPluginID())) {
			return;
		}
		final int action = communication.getAction();
		if (action == CommunicationAction.BROADCAST.getAction()) {
			// The bytes are decoded with the platform default charset, not read as a data array.
			final String message = new String(communication.getData());
			this.plugin.getServer().broadcastMessage(message);
		} else if (action == CommunicationAction.BROADCAST_WITH_PERMISSION.getAction()) {
			// Layout is [permission, message]: the permission comes first even though broadcast
			// takes the message first.
			final String[] data = communication.getDataArray();
			final String message = data[1];
			final String permission = data[0];
			this.plugin.getServer().broadcast(message, permission);
		} else if (action == CommunicationAction.SEND_USER_MESSAGE.getAction()) {
			final String[] data = communication.getDataArray();
			// Layout is [userID, message]. A non-numeric ID throws NumberFormatException out of
			// this method.
			final UserID userID = new UserID(Integer.parseInt(data[0]));
			final String message = data[1];
			final IUser user = User.getUser(userID);
			// An unknown user, or a user not online on this server, drops the message without any
			// log.
			if (user == null) {
				return;
			}
			final Player player = this.plugin.getServer().getPlayer(user.getUUID());
			if (player == null) {
				return;
			}
			player.sendMessage(TextUtil.fixNewLineCharacter(message));
		} else if (action == CommunicationAction.BROADCAST_MESSAGE.getAction()) {
			final String[] data = communication.getDataArray();
			// Layout is [messageID, key, value, key, value, ...]. For example,
			// ["3","world","lobby","count","5"] gives replacements {world=lobby, count=5}. An odd
			// number of entries after the ID makes data[i + 1] run past the end and throw
			// ArrayIndexOutOfBoundsException.
			final MessageID messageID = new MessageID(Integer.parseInt(data[0]));
			final Map<String, String> replacements = new HashMap<>();
			for (int i = 1; i < data.length; i += 2) {
				replacements.put(data[i], data[i + 1]);
			}
			Server.getLocalServer().broadcastMessage(messageID, replacements);
		} else if (action == CommunicationAction.BROADCAST_MESSAGE_WITH_PERMISSION.getAction()) {
			final String[] data = communication.getDataArray();
			final String permission = data[0];
			final MessageID messageID = new MessageID(Integer.parseInt(data[1]));
			final Map<String, String> replacements = new HashMap<>();
			// Same pairing shifted by one: [permission, messageID, key, value, ...], so the pairs
			// start at index 2.
			for (int i = 2; i < data.length; i += 2) {
				replacements.put(data[i], data[i + 1]);
			}
			Server.getLocalServer().broadcastMessage(permission, messageID, replacements);
		} else if (action == CommunicationAction.SERVER_START_EVENT.getAction()) {
			final String[] data = communication.getDataArray();
			// Layout is [serverID].
			final ServerID serverID = new ServerID(Integer.parseInt(data[0]));
			// The server and its runtime are refreshed before the event fires, so ServerStartEvent
			// handlers read the updated server and it counts as online.
			this.serverManager.refreshServer(serverID);
			// getServer returns the entry refreshServer just reloaded, and it is given the newest
			// runtime recorded for that server.
			this.serverManager.getServer(serverID).setRuntime(this.serverManager.getLatestRuntime(serverID));
			this.plugin.getServer().getPluginManager().callEvent(new ServerStartEvent(serverID));
		} else if (action == CommunicationAction.SEND_USER_MESSAGE_WITH_PERMISSION.getAction()) {
			final String[] data = communication.getDataArray();
			// Layout is [userID, permission, message]. The permission is checked against the
			// recipient, so a user without it receives nothing.
			final UserID userID = new UserID(Integer.parseInt(data[0]));
			final String permission = data[1];
			final String message = data[2];
			final IUser user = User.getUser(userID);
			if (user == null) {
				return;
			}
			final Player player = this.plugin.getServer().getPlayer(user.getUUID());
			if (player == null) {
				return;
			}
			if (!player.hasPermission(permission)) {
				return;
			}
			player.sendMessage(TextUtil.fixNewLineCharacter(message));
		}
	}

}
