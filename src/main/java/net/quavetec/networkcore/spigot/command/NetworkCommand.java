/*
 * Base for commands reached through NCommandBridge. It keeps the command's name and an optional
 * permission and resolves the sender's network user. Command handling and tab completion are left
 * to subclasses. complete gives subclasses a shared case-insensitive prefix filter for their
 * completion lists.
 */
package net.quavetec.networkcore.spigot.command;

import java.util.ArrayList;
import java.util.List;

import net.quavetec.networkcore.core.user.IUser;
import net.quavetec.networkcore.core.user.User;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Base of the plug-in's commands, handed their calls by an {@link NCommandBridge}.
 */
public abstract class NetworkCommand {

    private final String commandName;
    /**
     * Null lets every sender use the command.
     */
    private final String permission;

    public NetworkCommand(final String commandName, final String permission) {
	this.commandName = commandName;
	this.permission = permission;
    }

    public String getCommandName() {
	return this.commandName;
    }

    public IUser getUser(final CommandSender sender) {
	return User.getUser(sender);
    }

    public boolean hasPermission(final CommandSender sender) {
	// A null permission short-circuits, so the sender is never asked about a permission.
	return this.permission == null || sender.hasPermission(this.permission);
    }

    public abstract boolean onCommand(final CommandSender sender, final Command cmd, final String commandLabel, final String[] args);

    public abstract List<String> onTabComplete(final CommandSender sender, final Command cmd, final String commandLabel, final String[] args);

    /**
     * The options that start with the typed argument, ignoring case.
     */
    protected List<String> complete(final String arg, final List<String> options) {
	final List<String> list = new ArrayList<>();
	for (final String option : options) {
	    // For example, "PL" against [plugin, rename] keeps "plugin". An empty argument keeps every
	    // option, and kept options keep their own case and order.
	    if (option.toLowerCase().startsWith(arg.toLowerCase())) {
		list.add(option);
	    }
	}
	return list;
    }
}
