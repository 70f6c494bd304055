/*
 * Reads a line-based script from a UTF-8 stream and registers languages, plugins, message
 * sections, messages, translations and variables through the managers. Each language, plugin,
 * message_section or message line sets a current scope that later lines use until a line of the
 * same kind replaces it. A section needs a plugin, a message needs a section and a language, a
 * translation needs a message and a language, and a variable needs a message. Existing entries are
 * reused, so running a script again adds only what is missing and updates changed message
 * descriptions. The first scope or argument error is logged, and parsing stops with false.
 */
package net.quavetec.networkcore.core.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.quavetec.networkcore.core.INetworkCore;
import net.quavetec.networkcore.core.NetworkCoreAPI;
import net.quavetec.networkcore.core.message.ILanguage;
import net.quavetec.networkcore.core.message.IMessage;
import net.quavetec.networkcore.core.message.IMessageSection;
import net.quavetec.networkcore.core.message.Language;
import net.quavetec.networkcore.core.message.LanguageID;
import net.quavetec.networkcore.core.message.Message;
import net.quavetec.networkcore.core.message.MessageFactory;
import net.quavetec.networkcore.core.message.MessageID;
import net.quavetec.networkcore.core.message.MessageSectionID;
import net.quavetec.networkcore.core.message.MessageTranslation;
import net.quavetec.networkcore.core.message.MessageVariable;
import net.quavetec.networkcore.core.plugin.INetworkPlugin;
import net.quavetec.networkcore.core.plugin.PluginID;

import org.apache.commons.lang.Validate;

public class SQLReader {

    private INetworkCore provider;

    /**
     * read() consumes this stream and nothing resets it, so a second read() continues from
     * wherever the first left off.
     */
    private final InputStream input;

    /**
     * With read set to true, parsing runs here and its boolean result is dropped; pass false and
     * call read() to learn whether it succeeded.
     */
    public SQLReader(INetworkCore provider, InputStream input, boolean read) {
        Validate.notNull(input, "Input cannot be null");
        this.provider = provider;
        this.input = input;
        if (read) {
            read();
        }
    }

    public boolean read() {
        BufferedReader reader = new BufferedReader(new InputStreamReader(this.input, StandardCharsets.UTF_8));
        try {
            int lineNumber = 0;
            LanguageID languageID = null;
            PluginID pluginID = null;
            MessageSectionID messageSectionID = null;
            MessageID messageID = null;
            String line;
            while ((line = reader.readLine()) != null) {
                // Counts every physical line, comments and blank lines included, starting at 1, so
                // logged line numbers match the file.
                lineNumber++;
                // Only a # in the first column marks a comment; a line with leading spaces before
                // # is not skipped here.
                if (line.startsWith("#")) {
                    continue;
                }
                String[] args = ArrayUtil.splitArguments(line);
                if (args.length == 0) {
                    continue;
                }
                // Keywords are matched case-insensitively, and a line whose first word matches no
                // branch is ignored without an error.
                if (args[0].equalsIgnoreCase("language")) {
                    if (args.length != 2) {
                        error(lineNumber, "expected two arguments, not " + args.length);
                        return false;
                    }
                    ILanguage language = NetworkCoreAPI.getMessageManager().getLanguage(args[1]);
                    if (language == null) {
                        language = new Language(null, args[1]);
                        NetworkCoreAPI.getMessageManager().createLanguage(language);
                    }
                    languageID = language.getLanguageID();
                } else if (args[0].equalsIgnoreCase("plugin")) {
                    if (args.length != 2) {
                        error(lineNumber, "expected two arguments, not " + args.length);
                        return false;
                    }
                    INetworkPlugin plugin = NetworkCoreAPI.getPluginManager()
                            .getPlugin(args[1]);
                    if (plugin == null) {
                        String pluginName = args[1];
                        plugin = NetworkCoreAPI.getPluginManager().createPlugin(pluginName);
                    }
                    pluginID = plugin.getPluginID();
                } else if (args[0].equalsIgnoreCase("message_section")) {
                    // For example, message_section general "Shared texts" gives three arguments.
                    // The description is used only when the section is created, and an existing
                    // section keeps its own.
                    if (args.length != 2 && args.length != 3) {
                        error(lineNumber, "expected two, or three arguments, not " + args.length);
                        return false;
                    }
                    if (pluginID == null) {
                        error(lineNumber, "plugin scope is not set");
                        return false;
                    }
                    String name = args[1];
                    IMessageSection section = NetworkCoreAPI.getMessageManager().getSection(pluginID,
                            name);
                    String description = args.length == 3 ? args[2] : null;
                    if (section == null) {
                        section = MessageFactory.createSection(this.provider, null, pluginID,
                                name, description);
                        NetworkCoreAPI.getMessageManager().createSection(section);
                    }
                    // messageID is not cleared here, so a message_translation line right after a
                    // new section still targets the previously set message.
                    messageSectionID = section.getSectionID();
                } else if (args[0].equalsIgnoreCase("message")) {
                    if (args.length != 2 && args.length != 3) {
                        error(lineNumber, "expected two, or three arguments, not " + args.length);
                        return false;
                    }
                    if (messageSectionID == null) {
                        error(lineNumber, "message section scope is not set");
                        return false;
                    }
                    if (languageID == null) {
                        error(lineNumber, "language scope is not set");
                        return false;
                    }
                    IMessage message = NetworkCoreAPI.getMessageManager().getMessage(messageSectionID,
                            args[1]);
                    String description = args.length == 3 ? args[2] : null;
                    if (message == null) {
                        String name = args[1];
                        message = new Message(this.provider, null, messageSectionID, name,
                                description, languageID);
                        NetworkCoreAPI.getMessageManager().createMessage(message);
                    }
                    // Syncs the stored description with the script. If a message stored with "a"
                    // appears without a description, description is null and "a".equals(null) is
                    // false, so the description is cleared and saved; leaving it out removes it.
                    if ((!message.hasDescription() && description != null)
                            || (message.hasDescription()
                                    && !message.getDescription().equals(description))) {
                        message.setDescription(description);
                        NetworkCoreAPI.getMessageManager().updateMessage(message);
                    }
                    messageID = message.getMessageID();
                } else if (args[0].equalsIgnoreCase("message_translation")) {
                    if (args.length != 2) {
                        error(lineNumber, "expected two arguments, not " + args.length);
                        return false;
                    }
                    if (messageID == null) {
                        error(lineNumber, "message scope is not set");
                        return false;
                    }
                    if (languageID == null) {
                        error(lineNumber, "language scope is not set");
                        return false;
                    }
                    // An existing translation for this language is kept, so a script never
                    // overwrites translated text. The continue only skips the rest of this line.
                    IMessage message = Message.getMessage(messageID);
                    if (message.hasTranslation(languageID)) {
                        continue;
                    }
                    MessageTranslation translation = new MessageTranslation(messageID, languageID,
                            args[1]);
                    NetworkCoreAPI.getMessageManager().createTranslation(translation);
                    message.addTranslation(translation);
                } else if (args[0].equalsIgnoreCase("message_variable")) {
                    if (args.length != 2 && args.length != 3) {
                        error(lineNumber, "expected two, or three arguments, not " + args.length);
                        return false;
                    }
                    if (messageID == null) {
                        error(lineNumber, "message scope is not set");
                        return false;
                    }
                    String name = args[1];
                    String description = args.length == 3 ? args[2] : null;
                    // Built before the check, but persisted and attached only if no variable of
                    // that name exists; an existing variable keeps its old description.
                    MessageVariable variable = new MessageVariable(messageID, name, description);
                    IMessage message = Message.getMessage(messageID);
                    if (message.getVariable(name) == null) {
                        NetworkCoreAPI.getMessageManager().createVariable(variable);
                        message.addVariable(variable);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            // Read failures are printed rather than logged, and read() returns false.
            e.printStackTrace();
        }
        return false;
    }

    private void error(int line, String details) {
        NetworkCoreAPI.getLogger().severe("Failed to process SQLReader at line " + line + " : " + details);
    }

}
