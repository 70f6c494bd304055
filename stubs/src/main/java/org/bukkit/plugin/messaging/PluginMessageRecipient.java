// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.plugin.messaging;

import org.bukkit.plugin.Plugin;

public interface PluginMessageRecipient {

	void sendPluginMessage(Plugin source, String channel, byte[] message);
}
