/*
 * Holds one message's text in one language; both IDs are fixed at construction, and the text can
 * be replaced but never with null.
 */
package net.quavetec.networkcore.core.message;

import net.quavetec.networkcore.core.util.TextUtil;

import org.apache.commons.lang.Validate;

public class MessageTranslation implements IMessageTranslation {

    private final MessageID messageID;
    private final LanguageID languageID;
    private String message;

    public MessageTranslation(MessageID messageID, LanguageID languageID, String message) {

        Validate.notNull( messageID, "messageID cannot be null" );
        Validate.notNull( languageID, "languageID cannot be null" );
        Validate.notNull( message, "message cannot be null" );
        this.messageID = messageID;
        this.languageID = languageID;
        this.message = message;
    }

    @Override
    public LanguageID getLanguageID() {

        return languageID;
    }

    @Override
    public String getMessage() {

        // The stored text stays as it was set; the newline handling of
        // TextUtil.fixNewLineCharacter is applied on each read.
        return TextUtil.fixNewLineCharacter( message );
    }

    @Override
    public MessageID getMessageID() {

        return this.messageID;
    }

    @Override
    public void setMessage(String message) {

        // Same null rule as the constructor, so the text is never null.
        Validate.notNull( message, "message cannot be null" );
        this.message = message;
    }
}
