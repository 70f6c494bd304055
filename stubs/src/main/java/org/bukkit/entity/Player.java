// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.messaging.PluginMessageRecipient;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer, PluginMessageRecipient {

	InetSocketAddress getAddress();
}
