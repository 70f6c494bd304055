/*
 * Handles the language command. Without arguments it lists the sender's languages in order of
 * preference, followed by the languages not chosen. With add or remove and a language name, it
 * changes the preferences and saves them through the user manager. Every reply is read from the
 * "Language Command" message section in the sender's language, with placeholders replaced. Tab
 * completion offers the two subcommands first, then language names.
 */
package net.quavetec.networkcore.spigot.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quavetec.networkcore.core.message.ILanguage;
import net.quavetec.networkcore.core.message.LanguageID;
import net.quavetec.networkcore.core.message.UserLanguagePreferences;
import net.quavetec.networkcore.core.plugin.INetworkPlugin;
import net.quavetec.networkcore.spigot.NetworkSpigot;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Shows and changes the sender's languages in order of preference: /language, /language add
 * &lt;language&gt; and /language remove &lt;language&gt;.
 */
public class LanguageCommand extends NetworkPluginCommand {

    private static final String SECTION = "Language Command";

    private final NetworkSpigot plugin;

    public LanguageCommand(final NetworkSpigot plugin) {
	super("language", null);
	this.plugin = plugin;
    }

    @Override
    public void doCommand(final CommandSender sender, final Command cmd, final String commandLabel, final String[] args) {
	// The preferences object is changed in place below and then handed back for saving.
	final UserLanguagePreferences preferences = this.getUser(sender).getLanguagePreferences();
	if (args.length == 0) {
	    this.sendLanguages(sender, preferences);
	    return;
	}
	final boolean add = args[0].equalsIgnoreCase("add");
	// The && binds tighter than ||, so usage is sent for any argument count other than 2 or any
	// first word other than add or remove. For example, "/language add" has one argument and gets
	// usage.
	if (args.length != 2 || !add && !args[0].equalsIgnoreCase("remove")) {
	    this.sendColoredMessage(sender, this.getMessage(SECTION, "usage", sender));
	    return;
	}
	// The language is looked up by the typed name; if none is found, the reply echoes the raw
	// argument.
	final ILanguage language = this.plugin.getMessageManager().getLanguage(args[1]);
	if (language == null) {
	    this.sendColoredMessage(sender, this.getMessage(SECTION, "unknown-language", sender).replace("%language%", args[1]));
	    return;
	}
	final boolean chosen = preferences.getLanguageList().contains(language.getLanguageID());
	// A single comparison rejects both adding a language already chosen and removing one not
	// chosen. For example, remove with an unchosen language gives add false and chosen false, so
	// "not-chosen" is sent.
	if (add == chosen) {
	    this.sendColoredMessage(sender, this.getMessage(SECTION, add ? "already-chosen" : "not-chosen", sender)
		    .replace("%language%", language.getName()));
	    return;
	}
	if (add) {
	    preferences.addLanguage(language.getLanguageID());
	} else {
	    preferences.removeLanguage(language.getLanguageID());
	}
	// Saving happens only after the in-memory change and only on the success path; the rejected
	// cases above return first.
	this.plugin.getUserManager().updateUserLanguagePreferences(preferences);
	this.sendColoredMessage(sender, this.getMessage(SECTION, add ? "added" : "removed", sender).replace("%language%", language.getName()));
    }

    @Override
    public List<String> doTabComplete(final CommandSender sender, final Command cmd, final String commandLabel, final String[] args) {
	// The first argument completes to add or remove and the second to every language name. Any
	// later argument is completed against an empty list.
	if (args.length == 1) {
	    return this.complete(args[0], Arrays.asList("add", "remove"));
	}
	final List<String> names = new ArrayList<>();
	if (args.length == 2) {
	    for (final ILanguage language : this.plugin.getMessageManager().getLanguages()) {
		names.add(language.getName());
	    }
	}
	return this.complete(args[args.length - 1], names);
    }

    @Override
    public INetworkPlugin getNetworkPlugin() {
	return this.plugin.getPlugin();
    }

    private void sendLanguages(final CommandSender sender, final UserLanguagePreferences preferences) {
	// Only the heading differs for an empty list; the list of missing languages is still sent
	// afterwards.
	if (!preferences.hasLanguages()) {
	    this.sendColoredMessage(sender, this.getMessage(SECTION, "list-empty", sender));
	} else {
	    this.sendColoredMessage(sender, this.getMessage(SECTION, "list-header", sender));
	}
	// Positions count from 1 in preference order.
	int position = 1;
	for (final LanguageID languageID : preferences.getLanguageList()) {
	    this.sendColoredMessage(sender, this.getMessage(SECTION, "list-item", sender).replace("%position%", position++ + "")
		    .replace("%language%", this.plugin.getMessageManager().getLanguage(languageID).getName()));
	}
	final List<String> names = new ArrayList<>();
	for (final ILanguage language : preferences.getMissingLanguages()) {
	    names.add(language.getName());
	}
	// The missing languages are joined with ", "; if every language is chosen, %languages% becomes
	// empty.
	this.sendColoredMessage(sender, this.getMessage(SECTION, "missing", sender).replace("%languages%", String.join(", ", names)));
    }
}
