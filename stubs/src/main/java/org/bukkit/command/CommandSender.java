// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.command;

import org.bukkit.permissions.Permissible;

public interface CommandSender extends Permissible {

	void sendMessage(String message);

	String getName();
}
