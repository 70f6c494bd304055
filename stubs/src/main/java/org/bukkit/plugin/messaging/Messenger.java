// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.plugin.messaging;

import org.bukkit.plugin.Plugin;

public interface Messenger {

	void registerOutgoingPluginChannel(Plugin plugin, String channel);

	void unregisterOutgoingPluginChannel(Plugin plugin, String channel);

	void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener);

	void unregisterIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener);
}
