// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {

	private final Plugin owningPlugin;
	private CommandExecutor executor;
	private TabCompleter completer;

	/**
	 * Bukkit's constructor makes the owner the executor and empties the usage. Here neither
	 * happens, so without setExecutor a command fails and prints "/name".
	 */
	protected PluginCommand(final String name, final Plugin owner) {
		super(name);
		this.owningPlugin = owner;
	}

	@Override
	public boolean execute(final CommandSender sender, final String commandLabel, final String[] args) {
		if (!this.owningPlugin.isEnabled()) {
			throw new CommandException("Cannot execute command '" + commandLabel + "' in plugin " + this.owningPlugin.getDescription().getFullName() + " - plugin is disabled.");
		}
		if (!this.testPermission(sender)) {
			return true;
		}
		boolean success;
		try {
			success = this.executor != null && this.executor.onCommand(sender, this, commandLabel, args);
		} catch (final Throwable ex) {
			throw new CommandException("Unhandled exception executing command '" + commandLabel + "' in plugin " + this.owningPlugin.getDescription().getFullName(), ex);
		}
		if (!success && this.usageMessage.length() > 0) {
			for (final String line : this.usageMessage.replace("<command>", commandLabel).split("\n")) {
				sender.sendMessage(line);
			}
		}
		return success;
	}

	/**
	 * Asks the tab completer; where it has none or it answers null, the online players whose
	 * names start with the last argument.
	 */
	public List<String> tabComplete(final CommandSender sender, final String alias, final String[] args) {
		// Unlike Bukkit, an executor that is also a TabCompleter is never asked.
		final List<String> completions = this.completer == null ? null : this.completer.onTabComplete(sender, this, alias, args);
		if (completions != null) {
			return completions;
		}
		final List<String> names = new ArrayList<String>();
		for (final Player player : Bukkit.getOnlinePlayers()) {
			if (player.getName().toLowerCase().startsWith(args[args.length - 1].toLowerCase())) {
				names.add(player.getName());
			}
		}
		return names;
	}

	public void setExecutor(final CommandExecutor executor) {
		this.executor = executor;
	}

	public void setTabCompleter(final TabCompleter completer) {
		this.completer = completer;
	}

	public Plugin getPlugin() {
		return this.owningPlugin;
	}
}
