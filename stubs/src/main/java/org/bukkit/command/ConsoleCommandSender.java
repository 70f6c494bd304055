// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
