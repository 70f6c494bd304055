/*
 * Adapts a NetworkCommand to Bukkit: the command call and the tab-completion call are both passed
 * straight through with all four arguments, and the NetworkCommand's results go back to Bukkit
 * unchanged.
 */
package net.quavetec.networkcore.spigot.command;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Set as executor and tab completer of a plugin.yml command; hands both calls to a
 * {@link NetworkCommand}.
 */
public class NCommandBridge implements CommandExecutor, TabCompleter {

    /**
     * The one command that both calls go to; it is fixed at construction.
     */
    private final NetworkCommand command;

    public NCommandBridge(final NetworkCommand command) {
	this.command = command;
    }

    @Override
    public boolean onCommand(final CommandSender sender, final Command cmd, final String commandLabel, final String[] args) {
	return this.command.onCommand(sender, cmd, commandLabel, args);
    }

    @Override
    public List<String> onTabComplete(final CommandSender sender, final Command cmd, final String commandLabel, final String[] args) {
	return this.command.onTabComplete(sender, cmd, commandLabel, args);
    }
}
