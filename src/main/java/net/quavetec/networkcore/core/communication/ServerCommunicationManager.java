/*
 * Hub for server communications: helper methods build outgoing messages, registered senders carry
 * them, and incoming ones are fanned out to registered listeners. Each helper packs its arguments
 * into a string or string array and wraps it in a ServerCommunication stamped with the local
 * server and the NetworkCore plugin ID. It then calls send(), which comes back to
 * sendServerCommunication here. That method hands off to a new thread, which tries the senders in
 * registration order until one returns true. Both lists are copy-on-write, so registering during a
 * send or dispatch does not disturb the iteration in progress.
 */
package net.quavetec.networkcore.core.communication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.quavetec.networkcore.core.message.MessageID;
import net.quavetec.networkcore.core.plugin.NetworkPlugin;
import net.quavetec.networkcore.core.plugin.PluginID;
import net.quavetec.networkcore.core.server.Server;
import net.quavetec.networkcore.core.server.ServerID;
import net.quavetec.networkcore.core.user.UserID;

import org.apache.commons.lang.Validate;

public class ServerCommunicationManager implements ServerCommunicationListener, IServerCommunicationSender {

	private final Collection<ServerCommunicationListener> listeners = new CopyOnWriteArrayList<ServerCommunicationListener>();
	/**
	 * Registration order is priority order: an earlier sender that returns true stops later ones
	 * from seeing the message.
	 */
	private final List<IServerCommunicationSender> handlers = new CopyOnWriteArrayList<IServerCommunicationSender>();

	public void addHandler(IServerCommunicationSender handler) {
		Validate.notNull(handler);
		handlers.add(handler);
	}

	/**
	 * Register a listener.
	 *
	 * @param listener
	 *            {@link ServerCommunicationListener}, not null.
	 */
	public void addListener(ServerCommunicationListener listener) {
		Validate.notNull(listener);
		listeners.add(listener);
	}

	public void broadcastMessage(ServerID targetServer, MessageID messageID) {
		broadcastMessage(targetServer, messageID, null);
	}

	/**
	 * Payload layout: the message ID, then keys and values alternating. For example ID 5 with
	 * {k=v} gives ["5","k","v"], and a null map gives just ["5"]. Pairs follow the map's iteration
	 * order.
	 */
	public void broadcastMessage(ServerID targetServer, MessageID messageID, Map<String, String> variables) {
		List<String> list = new ArrayList<>();
		list.add(messageID.getValue() + "");
		if (variables != null) {
			for (Map.Entry<String, String> entry : variables.entrySet()) {
				list.add(entry.getKey());
				list.add(entry.getValue());
			}
		}
		String[] data = list.toArray(new String[0]);
		new ServerCommunication(this, this.getServer(), targetServer, this.getPlugin(),
				CommunicationAction.BROADCAST_MESSAGE.getAction(), data).send();
	}

	/**
	 *
	 * @param targetServer
	 *            {@link ServerID} The server you want to send the message to.
	 * @param message
	 *            String The message.
	 */
	public void broadcastMessage(ServerID targetServer, String message) {
		new ServerCommunication(this, this.getServer(), targetServer, this.getPlugin(),
				CommunicationAction.BROADCAST.getAction(), message).send();
	}

	/**
	 * Same layout as the permission-less overload, with the permission string added as the first
	 * entry.
	 */
	public void broadcastMessage(ServerID targetServer, String permission, MessageID messageID,
			Map<String, String> variables) {
		List<String> list = new ArrayList<>();
		list.add(permission);
		list.add(messageID.getValue() + "");
		if (variables != null) {
			for (Map.Entry<String, String> entry : variables.entrySet()) {
				list.add(entry.getKey());
				list.add(entry.getValue());
			}
		}
		String[] data = list.toArray(new String[0]);
		new ServerCommunication(this, this.getServer(), targetServer, this.getPlugin(),
				CommunicationAction.BROADCAST_MESSAGE_WITH_PERMISSION.getAction(), data).send();
	}

	/**
	 *
	 * @param targetServer
	 *            {@link ServerID} The server you want to send the message to.
	 * @param permission
	 *            String A user needs this permission to see the message.
	 * @param message
	 *            String The message.
	 */
	public void broadcastMessage(ServerID targetServer, String permission, String message) {
		// Sends a two-entry array, permission then message, whereas the permission-less String
		// overload sends plain String bytes read with getDataString.
		new ServerCommunication(this, this.getServer(), targetServer, this.getPlugin(),
				CommunicationAction.BROADCAST_WITH_PERMISSION.getAction(), new String[] { permission, message }).send();
	}

	@Override
	public void disable() {
		for (IServerCommunicationSender handler : handlers) {
			handler.disable();
		}
	}

	@Override
	public void onServerCommunicationReceived(ServerCommunication serverCommunication) {
		Validate.notNull(serverCommunication);
		// A throwing listener is printed and skipped, so the remaining listeners still receive the
		// message.
		for (ServerCommunicationListener listener : listeners) {
			try {
				listener.onServerCommunicationReceived(serverCommunication);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean sendServerCommunication(final ServerCommunication communication) {
		// Each message gets its own new thread, so the caller never blocks on a transport and two
		// messages sent in a row may go out in either order.
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (IServerCommunicationSender handler : handlers) {
					if (handler.sendServerCommunication(communication)) {
						break;
					}
				}
			}
		}).start();
		// Returns true at once, before any sender has run, whether or not a sender succeeds or any
		// is registered.
		return true;
	}

	public void sendServerStartEvent(ServerID serverID) {
		// No target server; the started server's ID travels in the payload as decimal text.
		new ServerCommunication(this, this.getServer(), null, this.getPlugin(),
				CommunicationAction.SERVER_START_EVENT.getAction(), new String[] { serverID.getValue() + "" }).send();
	}

	public void sendUserMessage(UserID userID, String message) {
		new ServerCommunication(this, this.getServer(), null, this.getPlugin(),
				CommunicationAction.SEND_USER_MESSAGE.getAction(), new String[] { userID.getValue() + "", message })
						.send();
	}

	/**
	 *
	 * @param userID
	 *            {@link UserID} The user you want to send the message to.
	 * @param permission
	 *            String A user needs this permission to see the message.
	 * @param message
	 *            String The message.
	 */
	public void sendUserMessage(UserID userID, String permission, String message) {
		new ServerCommunication(this, this.getServer(), null, this.getPlugin(),
				CommunicationAction.SEND_USER_MESSAGE_WITH_PERMISSION.getAction(),
				new String[] { String.valueOf(userID.getValue()), permission, message }).send();
	}

	/**
	 * Get THIS network plugin.
	 *
	 * @return
	 */
	private PluginID getPlugin() {
		// Looked up by name on every call rather than cached.
		return NetworkPlugin.getPlugin("NetworkCore").getPluginID();
	}

	/**
	 * Get THIS server.
	 *
	 * @return
	 */
	private ServerID getServer() {
		// Resolved on every call, so each message carries whatever local server is current when it
		// is built.
		return Server.getLocalServer().getServerID();
	}

}
