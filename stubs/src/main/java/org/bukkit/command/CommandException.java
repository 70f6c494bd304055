// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.command;

@SuppressWarnings("serial")
public class CommandException extends RuntimeException {

	public CommandException(final String msg) {
		super(msg);
	}

	public CommandException(final String msg, final Throwable cause) {
		super(msg, cause);
	}
}
