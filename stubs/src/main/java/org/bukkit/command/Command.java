// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.command;

import org.bukkit.ChatColor;

public abstract class Command {

	/**
	 * Keeps only the name, usage, permission and permission message; Bukkit's Command also holds a
	 * description, aliases and label, which this stub lacks.
	 */
	private final String name;
	protected String usageMessage;
	private String permission;
	private String permissionMessage;

	protected Command(final String name) {
		this.name = name;
		this.usageMessage = "/" + name;
	}

	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

	public String getName() {
		return this.name;
	}

	public void setPermission(final String permission) {
		this.permission = permission;
	}

	public boolean testPermission(final CommandSender target) {
		if (this.testPermissionSilent(target)) {
			return true;
		}
		if (this.permissionMessage == null) {
			target.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
		} else if (this.permissionMessage.length() != 0) {
			for (final String line : this.permissionMessage.replace("<permission>", this.permission).split("\n")) {
				target.sendMessage(line);
			}
		}
		return false;
	}

	public boolean testPermissionSilent(final CommandSender target) {
		if (this.permission == null || this.permission.length() == 0) {
			return true;
		}
		for (final String p : this.permission.split(";")) {
			if (target.hasPermission(p)) {
				return true;
			}
		}
		return false;
	}

	public Command setPermissionMessage(final String permissionMessage) {
		this.permissionMessage = permissionMessage;
		return this;
	}

	public Command setUsage(final String usage) {
		this.usageMessage = usage;
		return this;
	}
}
