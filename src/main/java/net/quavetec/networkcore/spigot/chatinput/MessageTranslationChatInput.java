/*
 * Runs a chat text editor for one message ID that adds two keywords of its own, "translations" and
 * "variables", on top of the editor it extends. "translations" prints each stored translation as a
 * language-name header followed by its text, and "variables" prints each variable with its
 * description. Any other input goes to the superclass editor unchanged. The constructor sets the
 * inherited action labels to colour-translated text. sendHelp prints the two keyword lines and
 * then the inherited action list, and onOpen only shows that help.
 */
package net.quavetec.networkcore.spigot.chatinput;

import net.quavetec.networkcore.core.message.IMessage;
import net.quavetec.networkcore.core.message.IMessageTranslation;
import net.quavetec.networkcore.core.message.IMessageVariable;
import net.quavetec.networkcore.core.message.Language;
import net.quavetec.networkcore.core.message.Message;
import net.quavetec.networkcore.core.message.MessageID;
import net.quavetec.networkcore.spigot.NetworkSpigot;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public abstract class MessageTranslationChatInput extends TextEditorChatInput {

    private final MessageID messageID;

    public MessageTranslationChatInput(NetworkSpigot plugin, MessageID messageID,
            CommandSender sender) {
        super(sender, 1024);
        this.messageID = messageID;
        // These inherited label fields are assigned only after super() has returned, so anything
        // the superclass constructor does with them sees its own initial values.
        actionAdd = ChatColor.translateAlternateColorCodes('&', "&eAdd <text> - Add a chunk of text");
        actionAddMaxLengthReached = ChatColor.translateAlternateColorCodes('&',
                "&cMax text length reached!");
        actionCancel = ChatColor.translateAlternateColorCodes('&', "&eCancel - Cancel");
        actionDone = ChatColor.translateAlternateColorCodes('&', "&eDone - Save");
        actionReset = ChatColor.translateAlternateColorCodes('&',
                "&eReset - Reset text editor");
    }

    @Override
    public void onOpen() {
        this.sendHelp();
    }

    @Override
    public void onMessage(String message) {
        // The keyword must be the whole message, in any case: "TRANSLATIONS" matches, but
        // "translations please" falls through to the editor as ordinary input.
        if (message.equalsIgnoreCase("translations")) {
            // Send every translation to command sender
            IMessage messageObject = Message.getMessage(messageID);
            for (IMessageTranslation translation : messageObject.getTranslations()) {
                // Each translation produces two lines, a gold bold language name and then the
                // colour-translated translation text.
                this.sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        "&6" + "&l" + Language.getLanguage(translation.getLanguageID()).getName()));
                this.sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        translation.getMessage()));
            }
            return;
        }
        if (message.equalsIgnoreCase("variables")) {
            // Send every variable to command sender
            IMessage messageObject = Message.getMessage(messageID);
            this.sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6Variables &8:"));
            for (IMessageVariable variable : messageObject.getVariableList()) {
                // A variable with no description still gets a line, which ends after the grey
                // separator.
                this.sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e"
                        + variable.getName() + " &8: &f"
                        + (variable.hasDescription() ? variable.getDescription() : "")));
            }
            return;
        }
        // Every message that is not one of the two keywords reaches the inherited editor,
        // including its add, cancel, done and reset commands.
        super.onMessage(message);
    }

    @Override
    public void onReset() {
        // Only a notice is sent here; any clearing of the edited text is left to the superclass.
        this.sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&eReset Message Editor"));
    }

    @Override
    public void sendHelp() {
        this.sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                "&eType a command to continue"));
        this.sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                "&eTranslations - List translations"));
        this.sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                "&eVariables - List variables"));
        this.sendActions();
    }

}
