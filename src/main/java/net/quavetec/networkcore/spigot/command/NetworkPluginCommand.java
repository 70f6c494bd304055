/*
 * Base class for commands that need a permission. onCommand and onTabComplete are final, check
 * hasPermission first, and only then pass control to the subclass's doCommand or doTabComplete. A
 * sender without permission gets the no-permission message from the plugin's message section,
 * looked up per user and color-translated with '&' codes. The getMessage helpers resolve other
 * messages the same way.
 */
package net.quavetec.networkcore.spigot.command;

import java.util.List;

import net.quavetec.networkcore.core.message.IMessage;
import net.quavetec.networkcore.core.plugin.INetworkPlugin;
import net.quavetec.networkcore.core.user.IUser;
import net.quavetec.networkcore.core.user.User;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class NetworkPluginCommand extends NetworkCommand {

    /**
     * Section and key used to look up the denial message; subclasses can reassign them because
     * they are protected.
     */
    protected String messageSection = "General";
    protected String noPermission = "no-permission";

    public NetworkPluginCommand(final String commandName, final String permission) {
	super(commandName, permission);
    }

    public String color(final String message) {
	return ChatColor.translateAlternateColorCodes('&', message);
    }

    public abstract void doCommand(final CommandSender sender, final Command cmd, final String commandLabel, final String[] args);

    public abstract List<String> doTabComplete(final CommandSender sender, final Command cmd, final String commandLabel, final String[] args);

    public IMessage getMessage(final String sectionName, final String messageName) {
	return this.getNetworkPlugin().getMessageSection(sectionName).getMessage(messageName);
    }

    /**
     * Resolves the sender to a user through getUser, so the message text is chosen for that user.
     */
    public String getMessage(final String sectionName, final String messageName, final CommandSender sender) {
	final IUser user = this.getUser(sender);
	return this.getMessage(sectionName, messageName).getMessage(user);
    }

    public abstract INetworkPlugin getNetworkPlugin();

    @Override
    public final boolean onCommand(final CommandSender sender, final Command cmd, final String commandLabel, final String[] args) {
	if (!this.hasPermission(sender)) {
	    final IUser user = User.getUser(sender);
	    final String message = this.getNetworkPlugin().getMessageSection(this.messageSection).getMessage(this.noPermission)
		    .getMessage(user);
	    sender.sendMessage(this.color(message));
	    return true;
	}
	this.doCommand(sender, cmd, commandLabel, args);
	// Returning true on both paths keeps Bukkit from printing the command's usage text.
	return true;
    }

    @Override
    public final List<String> onTabComplete(final CommandSender sender, final Command cmd, final String commandLabel, final String[] args) {
	if (!this.hasPermission(sender)) {
	    // A sender without permission gets no suggestions from this class, and null is returned to
	    // Bukkit.
	    return null;
	}
	return this.doTabComplete(sender, cmd, commandLabel, args);
    }

    public void sendColoredMessage(final CommandSender sender, final String message) {
	sender.sendMessage(this.color(message));
    }
}
