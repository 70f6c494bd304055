/*
 * Handles /ncore. doCommand checks the shape of the arguments first, then that the sender is a
 * player, and only then opens one of two things: a network plugin's management chest menu or a
 * chat input that renames the local server. Each is handed to the plugin's chest menu or chat
 * input container. Every reply text is looked up in the "NCore Command" message section. Tab
 * completion offers the two subcommands first, then the names of the registered network plugins.
 */
package net.quavetec.networkcore.spigot.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quavetec.networkcore.core.plugin.INetworkPlugin;
import net.quavetec.networkcore.core.server.Server;
import net.quavetec.networkcore.core.util.Action;
import net.quavetec.networkcore.spigot.NetworkSpigot;
import net.quavetec.networkcore.spigot.chatinput.ServerChangeNameChatInput;
import net.quavetec.networkcore.spigot.chestmenu.ChestMenu;
import net.quavetec.networkcore.spigot.chestmenu.PluginManagementChestMenu;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The admin command: /ncore plugin &lt;name&gt; opens the management menu of a network plugin,
 * /ncore rename asks for a new name of this server.
 */
public class NCoreCommand extends NetworkPluginCommand {

    private static final String SECTION = "NCore Command";

    private final NetworkSpigot plugin;

    public NCoreCommand(final NetworkSpigot plugin) {
	super("ncore", "ncore.admin");
	this.plugin = plugin;
    }

    @Override
    public void doCommand(final CommandSender sender, final Command cmd, final String commandLabel, final String[] args) {
	// For example, "/ncore plugin Shop" gives two args and selects the menu. "/ncore plugin" alone
	// or "/ncore rename x" matches neither form and gets the usage text.
	final boolean pluginMenu = args.length == 2 && args[0].equalsIgnoreCase("plugin");
	if (!pluginMenu && !(args.length == 1 && args[0].equalsIgnoreCase("rename"))) {
	    this.sendColoredMessage(sender, this.getMessage(SECTION, "usage", sender));
	} else if (!(sender instanceof Player)) {
	    // This is checked after the usage test, so console input with wrong arguments still sees
	    // the usage text rather than player-only.
	    this.sendColoredMessage(sender, this.getMessage(SECTION, "player-only", sender));
	} else if (pluginMenu) {
	    this.openPluginMenu((Player) sender, args[1]);
	} else {
	    this.openRename((Player) sender);
	}
    }

    @Override
    public List<String> doTabComplete(final CommandSender sender, final Command cmd, final String commandLabel, final String[] args) {
	if (args.length == 1) {
	    // For example, "pl" yields [plugin], and an empty first argument yields both options.
	    return this.complete(args[0], Arrays.asList("plugin", "rename"));
	}
	final List<String> names = new ArrayList<>();
	if (args.length == 2 && args[0].equalsIgnoreCase("plugin")) {
	    for (final INetworkPlugin networkPlugin : this.plugin.getPluginManager().getPlugins()) {
		names.add(networkPlugin.getName());
	    }
	}
	// Any other argument position or first argument leaves the list empty, so nothing is offered.
	return this.complete(args[args.length - 1], names);
    }

    @Override
    public INetworkPlugin getNetworkPlugin() {
	return this.plugin.getPlugin();
    }

    private void openPluginMenu(final Player player, final String name) {
	final INetworkPlugin networkPlugin = this.plugin.getPluginManager().getPlugin(name);
	if (networkPlugin == null) {
	    // The unknown-plugin text gets %plugin% replaced with the name as it was typed.
	    this.sendColoredMessage(player, this.getMessage(SECTION, "unknown-plugin", player).replace("%plugin%", name));
	    return;
	}
	// The menu's back item has no menu to return to, so it closes the menu.
	final ChestMenu menu = new PluginManagementChestMenu(this.plugin, networkPlugin.getPluginID(), player, this.getUser(player),
		new Action() {

		    @Override
		    public void onAction() {
			NCoreCommand.this.plugin.getChestMenuContainer().exitChestMenu(player);
		    }
		});
	menu.fill();
	this.plugin.getChestMenuContainer().openChestMenu(player, menu);
    }

    private void openRename(final Player player) {
	this.plugin.getChatInputContainer().openChatInput(player,
		new ServerChangeNameChatInput(this.plugin, Server.getLocalServer().getServerID(), player) {

		    @Override
		    public void onCancel() {
			NCoreCommand.this.sendColoredMessage(player, NCoreCommand.this.getMessage(SECTION, "rename-cancelled", player));
		    }

		    @Override
		    public void onComplete() {
			// The local server's name is read when the input completes, not when it opens, so the
			// message shows the name current at that moment.
			NCoreCommand.this.sendColoredMessage(player, NCoreCommand.this.getMessage(SECTION, "rename-complete", player)
				.replace("%server%", Server.getLocalServer().getName()));
		    }
		});
    }
}
