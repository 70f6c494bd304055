// Stand-in of the Bukkit server's plugin-channel messenger, for this project's build and tests.
package standin.server;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

final class StandInMessenger implements Messenger {

	private final List<Object[]> outgoing = new ArrayList<Object[]>();
	private final List<Object[]> incoming = new ArrayList<Object[]>();

	@Override
	public synchronized void registerOutgoingPluginChannel(final Plugin plugin, final String channel) {
		// Unlike the real messenger, the channel name is not checked and a repeat registration
		// adds a second entry; unregistering removes every match.
		this.outgoing.add(new Object[] { plugin, channel });
	}

	@Override
	public synchronized void unregisterOutgoingPluginChannel(final Plugin plugin, final String channel) {
		remove(this.outgoing, plugin, channel, null);
	}

	@Override
	public synchronized void registerIncomingPluginChannel(final Plugin plugin, final String channel, final PluginMessageListener listener) {
		this.incoming.add(new Object[] { plugin, channel, listener });
	}

	@Override
	public synchronized void unregisterIncomingPluginChannel(final Plugin plugin, final String channel, final PluginMessageListener listener) {
		remove(this.incoming, plugin, channel, listener);
	}

	synchronized boolean isOutgoingChannelRegistered(final Plugin plugin, final String channel) {
		for (final Object[] registration : this.outgoing) {
			if (registration[0] == plugin && registration[1].equals(channel)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hands a message that came in through the player to every listener registered for the channel.
	 */
	void dispatchIncomingMessage(final Player player, final String channel, final byte[] message) {
		final List<Object[]> registrations;
		synchronized (this) {
			registrations = new ArrayList<Object[]>(this.incoming);
		}
		// A listener's exception ends this loop and reaches the caller, whereas the real messenger
		// logs it and goes on.
		for (final Object[] registration : registrations) {
			if (registration[1].equals(channel)) {
				((PluginMessageListener) registration[2]).onPluginMessageReceived(channel, player, message);
			}
		}
	}

	synchronized void unregister(final Plugin plugin) {
		remove(this.outgoing, plugin, null, null);
		remove(this.incoming, plugin, null, null);
	}

	private static void remove(final List<Object[]> registrations, final Plugin plugin, final String channel, final Object listener) {
		for (int i = registrations.size() - 1; i >= 0; i--) {
			final Object[] registration = registrations.get(i);
			if (registration[0] == plugin && (channel == null || registration[1].equals(channel)) && (listener == null || registration[2] == listener)) {
				registrations.remove(i);
			}
		}
	}
}
